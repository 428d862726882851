/*
 * Sends an authorization code, a platform app id and extra parameters as a POST to the
 * update-authorize-info URL, and maps the reply to an AuthorizeInfoResponse. Both hooks rebuild
 * cachedResponse from the JSON: onSuccess fills token and scope fields, and onError fills captcha
 * and description URL. makeResponse reuses that cached object, or creates a bare one if no hook
 * ran. The platform string and the parsed numeric appId are stamped into every response, and the
 * platform is also passed to ApiReporter.
 */
package com.bytedance.sdk.account.request;

import android.content.Context;

import com.bytedance.sdk.account.AccountUrls;
import com.bytedance.sdk.account.ApiCallListener;
import com.bytedance.sdk.account.api.response.AuthorizeInfoResponse;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.network.ApiCallState;
import com.bytedance.sdk.account.network.ApiRequest;
import com.bytedance.sdk.account.monitor.ApiReporter;
import com.bytedance.sdk.account.impl.BaseApiCall;

import java.util.Map;

import org.json.JSONObject;

public class AuthorizeInfoCall extends BaseApiCall {
    private final String platform;

    /**
     * Remains -1 when the appId string cannot be parsed as an int. Examples are null, "abc" or
     * "99999999999", which overflows an int. The catch swallows the parse error, so construction
     * does not fail on it.
     */
    private int appId = -1;
    private AuthorizeInfoResponse cachedResponse;

    public AuthorizeInfoCall(Context context, ApiRequest request, String platform, String appId,
                            AbsApiCall callback) {
        super(context, request, callback);
        this.platform = platform;
        try {
            this.appId = Integer.parseInt(appId);
        } catch (Throwable t) {
        }
    }

    public static AuthorizeInfoCall create(Context context, String code, String appId, String platform,
                                               Map<String, String> paramsMap,
                                               ApiCallListener<AuthorizeInfoResponse> callback) {
        // The appId string is sent unparsed, so the request carries the original text while
        // responses carry the parsed int or -1.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AccountUrls.updateAuthorizeInfoUrl())
                .param("code", code)
                .param("platform_app_id", appId)
                .extraParams(paramsMap)
                .post();

        return new AuthorizeInfoCall(context, request, platform, appId, callback);
    }

    /**
     * Example: if onSuccess ran, the same object with its tokens is returned and success is set to
     * hasData. If hasData is false, error and errorMsg from state are added, but the token fields
     * are still present.
     */
    protected AuthorizeInfoResponse makeResponse(boolean hasData, ApiCallState state) {
        AuthorizeInfoResponse response = this.cachedResponse;
        if (response == null) {
            response = new AuthorizeInfoResponse(hasData, this.platform, this.appId);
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
        this.cachedResponse = new AuthorizeInfoResponse(false, this.platform, this.appId);
        // optString and optLong return defaults instead of throwing when a key is missing, so a
        // partial error body still yields a response.
        this.cachedResponse.captcha = data.optString("captcha");
        this.cachedResponse.descUrl = data.optString("desc_url");
        this.cachedResponse.result = result;
    }

    @Override
    protected void onSuccess(JSONObject result, JSONObject data) {
        // A new response is built here rather than updated, so fields from an earlier onError,
        // such as captcha, do not carry over.
        this.cachedResponse = new AuthorizeInfoResponse(true, this.platform, this.appId);
        this.cachedResponse.result = result;
        this.cachedResponse.accessToken = data.optString("access_token");
        this.cachedResponse.expiresIn = data.optLong("expires_in");
        this.cachedResponse.openId = data.optString("open_id");
        this.cachedResponse.refreshToken = data.optString("refresh_token");
        this.cachedResponse.refreshExpiresIn = data.optLong("refresh_expires_in");
        this.cachedResponse.scopes = data.optString("scopes");
    }

    @Override
    protected BaseApiResponse transformResponse(boolean hasData, ApiCallState state) {
        return makeResponse(hasData, state);
    }

    @Override
    public void onSendEvent(BaseApiResponse response) {
        reportResult((AuthorizeInfoResponse) response);
    }

    public void reportResult(AuthorizeInfoResponse response) {
        ApiReporter.report("update_authorize_info", this.platform, null, response, authorPageHint);
    }
}
