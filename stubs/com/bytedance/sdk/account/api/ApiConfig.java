// Stand-in for the sign-in SDK's API paths (no account server here).
package com.bytedance.sdk.account.api;

public class ApiConfig {
    public static String accountInfoUrl() {
        return "/passport/account/info/";
    }
}
