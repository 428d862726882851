// Stand-in for the sign-in SDK's result callback: d (success) and a (failure) forward to onSuccess and onFailure.
package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

public abstract class x30_d<T extends BaseApiResponse> extends AbsApiCall<T> {
    @Override
    public void onResponse(T response) {
        if (response != null && response.success) {
            d(response);
        } else {
            a(response, response != null ? response.error : -1);
        }
    }

    public void d(T response) {
        onSuccess(response);
    }

    public void a(T response, int errorCode) {
        onFailure(response, errorCode);
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(T response, int errorCode);
}
