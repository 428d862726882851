// Stand-in for the sign-in SDK's SMS login result.
package com.bytedance.sdk.account.f.a;

public class x30_d extends x30_a {
    public String a;
}
