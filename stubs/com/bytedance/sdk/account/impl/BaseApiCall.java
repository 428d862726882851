// Stand-in for the sign-in SDK's call runner: there is no account server here, so start() fails the call through its callback.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.network.ApiCallState;
import com.bytedance.sdk.account.network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApiCall<T extends BaseApiResponse> {
    public static final int ERROR_NO_SERVER = -1;
    public static final String MESSAGE_NO_SERVER = "account service unavailable";

    protected Context context;
    protected final ApiRequest request;
    protected final AbsApiCall callback;
    protected String authorPageHint;

    public BaseApiCall(Context context, ApiRequest request, AbsApiCall callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    protected abstract void onError(JSONObject data, JSONObject result);

    protected abstract void onSuccess(JSONObject result, JSONObject data) throws JSONException;

    protected abstract T transformResponse(boolean hasData, ApiCallState state);

    public abstract void onSendEvent(T response);

    @SuppressWarnings("unchecked")
    public void start() {
        ApiCallState state = new ApiCallState(request);
        state.error = ERROR_NO_SERVER;
        state.errorMsg = MESSAGE_NO_SERVER;
        T response = transformResponse(false, state);
        onSendEvent(response);
        deliver(callback, response);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void deliver(final AbsApiCall callback, final BaseApiResponse response) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dispatch(response);
            }
        });
    }

    /** Marks a response failed for lack of a server and hands it to the callback. */
    @SuppressWarnings("rawtypes")
    public static void fail(AbsApiCall callback, BaseApiResponse response) {
        response.success = false;
        response.error = ERROR_NO_SERVER;
        response.errorMsg = MESSAGE_NO_SERVER;
        deliver(callback, response);
    }
}
