// Stand-in for the sign-in SDK's change-bind callback: splits a response into success and failure.
package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

public abstract class ChangeBindCallback extends AbsApiCall<BaseApiResponse> {
    @Override
    public void onResponse(BaseApiResponse response) {
        if (response != null && response.success) {
            onSuccess(response);
        } else {
            onFail(response, response != null ? response.error : -1);
        }
    }

    public abstract void onSuccess(BaseApiResponse response);

    public abstract void onFail(BaseApiResponse response, int errorCode);
}
