package com.bytedance.android.livesdk.account.api;

import android.app.Activity;

import com.bytedance.android.live.base.BaseService;

public interface AuthService extends BaseService {
    String getNickname();
    boolean isLoggedIn();
    String getAccountId();
    /**
     * isFirstRequest lets the implementation tell an initial request apart from a retry.
     */
    void authorize(AuthScope scope, AuthCallback callback, Activity activity, boolean isFirstRequest);

    interface AuthCallback {
    }

}
