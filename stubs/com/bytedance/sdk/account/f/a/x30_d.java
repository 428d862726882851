// Stand-in for the sign-in SDK's SMS login result.
package com.bytedance.sdk.account.f.a;

public class x30_d {
    public String a;
}
