// Stand-in for the sign-in SDK's bound Huawei account info.
package com.ss.android.account.model;

public class HuaweiAccountInfo {
    public String authorPageHint;
    public String authorHintBg;
}
