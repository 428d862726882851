// Stand-in for the sign-in SDK's log sink, which the host supplies.
package com.bytedance.sdk.account.utils;

public interface x30_c {
    void a(int level, String tag, String message);
}
