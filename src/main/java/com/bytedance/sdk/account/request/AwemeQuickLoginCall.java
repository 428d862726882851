/*
 * POSTs a request with no parameters to the can-aweme-quick-login URL and reads back a single
 * boolean into an AwemeQuickLoginResponse. onSuccess or onError stores a response in
 * cachedResponse. makeResponse returns that object with an updated success flag, or a bare one if
 * neither hook ran, and adds error details from the call state on failure. onSendEvent reports the
 * result through ApiReporter.
 */
package com.bytedance.sdk.account.request;

import android.content.Context;

import com.bytedance.sdk.account.AccountUrls;
import com.bytedance.sdk.account.api.callback.AwemeQuickLoginCallback;
import com.bytedance.sdk.account.api.response.AwemeQuickLoginResponse;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.network.ApiCallState;
import com.bytedance.sdk.account.network.ApiRequest;
import com.bytedance.sdk.account.monitor.ApiReporter;
import com.bytedance.sdk.account.impl.BaseApiCall;

import org.json.JSONObject;

public class AwemeQuickLoginCall extends BaseApiCall {
    private AwemeQuickLoginResponse cachedResponse;

    public AwemeQuickLoginCall(Context context, ApiRequest request, AwemeQuickLoginCallback callback) {
        super(context, request, callback);
    }

    public static AwemeQuickLoginCall create(Context context,
                                            AwemeQuickLoginCallback listener) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AccountUrls.canAwemeQuickLoginUrl())
                .post();

        return new AwemeQuickLoginCall(context, request, listener);
    }

    /**
     * On failure, the error code and message from state overwrite whatever the hooks stored, while
     * result stays as set by onError.
     */
    protected AwemeQuickLoginResponse makeResponse(boolean hasData, ApiCallState state) {
        AwemeQuickLoginResponse response = this.cachedResponse;
        if (response == null) {
            response = new AwemeQuickLoginResponse(hasData, 10038);
        } else {
            response.success = hasData;
        }

        if (!hasData) {
            response.error = state.error;
            response.errorMsg = state.errorMsg;
        }

        return response;
    }

    @Override
    protected void onError(JSONObject data, JSONObject result) {
        this.cachedResponse = new AwemeQuickLoginResponse(false, 10038);
        this.cachedResponse.result = result;
    }

    @Override
    protected void onSuccess(JSONObject result, JSONObject data) {
        this.cachedResponse = new AwemeQuickLoginResponse(true, 10038);
        // optBoolean yields false when the key is missing or not boolean-like, so a malformed
        // success body reads as "cannot quick login".
        this.cachedResponse.canAwemeQuickLogin = data.optBoolean("can_aweme_quick_login");
        this.cachedResponse.result = result;
    }

    @Override
    protected BaseApiResponse transformResponse(boolean hasData, ApiCallState state) {
        return makeResponse(hasData, state);
    }

    @Override
    public void onSendEvent(BaseApiResponse response) {
        reportResult((AwemeQuickLoginResponse) response);
    }

    public void reportResult(AwemeQuickLoginResponse response) {
        ApiReporter.report("passport_can_aweme_quick_login", null, null, response, authorPageHint);
    }
}
