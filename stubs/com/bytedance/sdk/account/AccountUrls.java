// Stand-in for the sign-in SDK's API paths (no account server here).
package com.bytedance.sdk.account;

public class AccountUrls {
    public static String updateAuthorizeInfoUrl() {
        return "/passport/auth/update_authorize_info/";
    }

    public static String canAwemeQuickLoginUrl() {
        return "/passport/auth/can_quick_login/";
    }

    public static String oauthTokenUrl() {
        return "/passport/auth/oauth_token/";
    }
}
