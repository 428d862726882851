package com.ss.android.account;

import com.bytedance.sdk.account.api.call.UserApiResponse;

/**
 * Callback of binding a third-party account: success, failure, or a conflict with an account
 * that is already bound (with the tips and the ticket to resolve it).
 */
public abstract class BindCallback extends UserApiCallback {

    public abstract void onFail(UserApiResponse response);

    public abstract void onConflict(UserApiResponse response, String errorTip, String confirmTip, String ticket);

    @Override
    public void onError(UserApiResponse response) {
        onFail(response);
    }

    @Override
    public void onBindExist(UserApiResponse response, String errorTip, String confirmTip, String authToken) {
        onConflict(response, errorTip, confirmTip, authToken);
    }
}
