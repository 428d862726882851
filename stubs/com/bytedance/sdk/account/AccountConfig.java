// Stand-in for the sign-in SDK's API paths (no account server here).
package com.bytedance.sdk.account;

public class AccountConfig {
    public static String generalLoginGuidingStrategyUrl() {
        return "/passport/login_guiding_strategy/";
    }
}
