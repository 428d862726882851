// Stand-in for the sign-in SDK's account manager: there is no account server here, so account info requests fail through their callback.
package com.bytedance.sdk.account.impl;

import com.bytedance.sdk.account.api.a.AccountInfoCallback;
import com.bytedance.sdk.account.api.c.AccountInfoResponse;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void getAccountInfo(String scene, AccountInfoCallback callback) {
        BaseApiCall.fail(callback, new AccountInfoResponse(false, 0));
    }
}
