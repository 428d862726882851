// Stand-in for the sign-in SDK's account info callback: splits a response into success and error.
package com.bytedance.sdk.account.api.a;

import com.bytedance.sdk.account.api.c.AccountInfoResponse;
import com.bytedance.sdk.account.api.call.AbsApiCall;

public abstract class AccountInfoCallback extends AbsApiCall<AccountInfoResponse> {
    @Override
    public void onResponse(AccountInfoResponse response) {
        if (response.success) {
            onSuccess(response);
        } else {
            onError(response, response.error);
        }
    }

    public abstract void onSuccess(AccountInfoResponse response);

    public abstract void onError(AccountInfoResponse response, int errorCode);
}
