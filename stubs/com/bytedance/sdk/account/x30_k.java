// Stand-in for the sign-in SDK's URL helper: no common parameters to add here, so the URL stands as it is.
package com.bytedance.sdk.account;

public class x30_k {
    public static String a(String url) {
        return url;
    }
}
