/*
 * POSTs caller-supplied parameters to the general login guiding strategy URL and passes back only
 * the raw result JSON. Both hooks simply store the result. transformResponse builds a new
 * BaseApiResponse each time, adding the error details from the call state on failure. onSendEvent
 * reports that response through ApiReporter under a fixed event name.
 */
package com.bytedance.sdk.account.request;

import android.content.Context;

import com.bytedance.sdk.account.AccountConfig;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.network.ApiCallState;
import com.bytedance.sdk.account.network.ApiRequest;
import com.bytedance.sdk.account.monitor.ApiReporter;
import com.bytedance.sdk.account.impl.BaseApiCall;

import java.util.Map;

import org.json.JSONObject;

public class LoginGuidingCall extends BaseApiCall<BaseApiResponse> {
    private JSONObject result;

    public LoginGuidingCall(Context context, ApiRequest request, AbsApiCall<BaseApiResponse> callback) {
        super(context, request, callback);
    }

    public static LoginGuidingCall create(Context context, Map<String, String> paramsMap, AbsApiCall<BaseApiResponse> callback) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AccountConfig.generalLoginGuidingStrategyUrl())
                .extraParams(paramsMap)
                .post();

        return new LoginGuidingCall(context, request, callback);
    }

    @Override
    protected BaseApiResponse transformResponse(boolean hasData, ApiCallState state) {
        // Result is attached on both the success and failure paths. It is null if neither hook ran
        // before this call.
        BaseApiResponse response = new BaseApiResponse(hasData, 30001);
        if (!hasData) {
            response.error = state.error;
            response.errorMsg = state.errorMsg;
        }
        response.result = result;
        return response;
    }

    @Override
    protected void onError(JSONObject data, JSONObject result) {
        this.result = result;
    }

    @Override
    protected void onSuccess(JSONObject result, JSONObject data) {
        this.result = result;
    }

    @Override
    public void onSendEvent(BaseApiResponse response) {
        ApiReporter.report("passport_general_login_guiding_strategy", null, null, response, authorPageHint);
    }
}
