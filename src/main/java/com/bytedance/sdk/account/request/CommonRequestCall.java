/*
 * Sends a request to any caller-given URL with caller-given parameters and headers, and wraps the
 * raw result and data JSON in an AccountApiResponse. The sign flag chooses the HTTP method: true
 * gives POST and false gives GET. The hooks store the JSON in fields. onSuccess also parses user
 * info when data carries a non-empty user_id. makeResponse builds a fresh response from those
 * fields, and on success, if the request has a positive cacheTime, it writes the result and data
 * into CacheUtils with an expiry.
 */
package com.bytedance.sdk.account.request;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.response.AccountApiResponse;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.network.ApiCallState;
import com.bytedance.sdk.account.network.ApiRequest;
import com.bytedance.sdk.account.monitor.ApiReporter;
import com.bytedance.sdk.account.user.AccountAuthCallback;
import com.bytedance.sdk.account.impl.ApiHelper;
import com.bytedance.sdk.account.impl.BaseApiCall;
import com.bytedance.sdk.account.utils.CacheUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequestCall extends BaseApiCall {
    /**
     * Set by both onSuccess and onError. Both stay null if no hook ran, and the response then
     * carries null result and data.
     */
    private JSONObject result;
    private JSONObject data;
    /**
     * Set only by onSuccess when user_id is present, and never cleared afterwards.
     */
    private AccountAuthCallback userInfo;

    private CommonRequestCall(Context context, ApiRequest request, AbsApiCall<AccountApiResponse> callback) {
        super(context, request, callback);
    }

    /**
     * Equivalent to createSigned when signFlag is true and to createUnsigned when it is false.
     */
    public static CommonRequestCall createWithFlag(Context context, String url, Map<String, String> params,
                                           Map<String, String> header, boolean signFlag, AbsApiCall<AccountApiResponse> callback) {
        ApiRequest request = buildRequest(url, params, header, signFlag);
        return new CommonRequestCall(context, request, callback);
    }

    public static CommonRequestCall createSigned(Context context, String url, Map<String, String> params,
                                           Map<String, String> header, AbsApiCall<AccountApiResponse> callback) {
        ApiRequest request = buildRequest(url, params, header, true);
        return new CommonRequestCall(context, request, callback);
    }
    
    public static CommonRequestCall createUnsigned(Context context, String url, Map<String, String> params,
                                           Map<String, String> header, AbsApiCall<AccountApiResponse> callback) {
        ApiRequest request = buildRequest(url, params, header, false);
        return new CommonRequestCall(context, request, callback);
    }

    private static ApiRequest buildRequest(String apiUrl, Map<String, String> params, Map<String, String> header,
                                       boolean signFlag) {
        // The header map is attached through extraParams, in the same way other calls pass their
        // extra parameter maps.
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder().url(apiUrl).params(params).extraParams(header);
        if (signFlag) {
            return builder.post();
        } else {
            return builder.get();
        }
    }

    protected AccountApiResponse makeResponse(boolean hasData, ApiCallState state) {
        // A new response is built on every call instead of being reused. On failure, userInfo is
        // not attached even if it was parsed earlier.
        AccountApiResponse response = new AccountApiResponse(hasData, 10055);
        if (!hasData) {
            response.error = state.error;
            response.errorMsg = state.errorMsg;
        } else {
            response.userInfo = userInfo;
        }
        response.result = result;
        response.data = data;

        // Cache the successful response when the request asks for caching
        if (hasData && state.request.cacheTime > 0) {
            String key = CacheUtils.getCacheKey(state.url);
            Map<String, String> cookies = state.request.params;
            long expireTime = System.currentTimeMillis() + state.request.cacheTime;

            JSONObject cacheObj = new JSONObject();
            try {
                cacheObj.put("result", response.result);
                cacheObj.put("data", response.data);
                CacheUtils.getInstance().put(key, cookies, cacheObj.toString(), expireTime);
            } catch (Exception e) {
            }

        }

        return response;
    }

    @Override
    protected void onError(JSONObject data, JSONObject result) {
        this.result = result;
        this.data = data;
    }

    @Override
    protected void onSuccess(JSONObject result, JSONObject data) throws JSONException {
        this.result = result;
        this.data = data;
        // data must be non-null here, because optString is called on it directly.
        if (!TextUtils.isEmpty(this.data.optString("user_id"))) {
            userInfo = ApiHelper.UserApiHelper.parseUserInfo(result);
        }
    }

    @Override
    protected BaseApiResponse transformResponse(boolean hasData, ApiCallState state) {
        return makeResponse(hasData, state);
    }

    @Override
    public void onSendEvent(BaseApiResponse response) {
        reportResult((AccountApiResponse) response);
    }

    public void reportResult(AccountApiResponse response) {
        ApiReporter.report("passport_sdk_common_request", null, null, response, authorPageHint);
    }
}
