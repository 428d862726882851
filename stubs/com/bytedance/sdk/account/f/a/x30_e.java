// Stand-in for the sign-in SDK's send-code result: the mobile number the code went to.
package com.bytedance.sdk.account.f.a;

public class x30_e extends x30_a {
    public String m;
}
