// Stand-in for the sign-in SDK's result listener: splits a response into success and error.
package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

public abstract class ApiCallListener<T extends BaseApiResponse> extends AbsApiCall<T> {
    @Override
    public void onResponse(T response) {
        if (response != null && response.success) {
            onSuccess(response);
        } else {
            onError(response, response != null ? response.error : -1);
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onError(T response, int error);
}
