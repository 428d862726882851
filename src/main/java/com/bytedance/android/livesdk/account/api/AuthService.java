package com.bytedance.android.livesdk.account.api;

import android.app.Activity;

import com.bytedance.android.live.base.BaseService;

public interface AuthService extends BaseService {
    String getNickname();
    boolean isLoggedIn();
    String getAccountId();
    /** The signed-in user's access token, or null when not signed in. */
    String getAccessToken();
    /** The signed-in user's open id, or null when not signed in. */
    String getOpenId();
    /**
     * isFirstRequest lets the implementation tell an initial request apart from a retry.
     */
    void authorize(AuthScope scope, AuthCallback callback, Activity activity, boolean isFirstRequest);

    interface AuthCallback {
    }

}
