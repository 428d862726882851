// Stand-in for the sign-in SDK's account event listener.
package com.bytedance.sdk.account.api;

public interface AccountEventListener extends x30_b {
}
