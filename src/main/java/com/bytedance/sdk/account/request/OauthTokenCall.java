/*
 * Requests an OAuth token by POSTing the platform app id plus extra parameters to the oauth token
 * URL, and maps the reply to an OauthTokenResponse. onSuccess fills the access token, refresh
 * token, expiry and scope fields, and onError fills captcha and description URL. Each hook
 * replaces cachedResponse, and makeResponse returns that object with its success flag updated, or
 * a bare one if no hook ran. The platform string and parsed appId are stamped into every response,
 * and the platform is also sent to ApiReporter.
 */
package com.bytedance.sdk.account.request;

import android.content.Context;

import com.bytedance.sdk.account.AccountUrls;
import com.bytedance.sdk.account.ApiCallListener;
import com.bytedance.sdk.account.api.response.OauthTokenResponse;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.network.ApiCallState;
import com.bytedance.sdk.account.network.ApiRequest;
import com.bytedance.sdk.account.monitor.ApiReporter;
import com.bytedance.sdk.account.impl.BaseApiCall;

import java.util.Map;

import org.json.JSONObject;

public class OauthTokenCall extends BaseApiCall {
    /**
     * Falls back to -1 when the appId string is null, non-numeric or out of int range, because the
     * Throwable catch below discards the parse error.
     */
    private int appId = -1;

    private final String platform;

    private OauthTokenResponse cachedResponse;

    public OauthTokenCall(Context context, ApiRequest request, AbsApiCall callback,
                          String platform, String appId) {
        super(context, request, callback);
        // Overwrites the context set by the superclass constructor with the application context.
        // The call therefore holds that context rather than the caller's, for example an Activity.
        this.context = context.getApplicationContext();
        this.platform = platform;
        try {
            this.appId = Integer.parseInt(appId);
        } catch (Throwable t) {
        }
    }

    public static OauthTokenCall create(Context context, String appId, String platform,
                                      Map<String, String> paramsMap,
                                      ApiCallListener<OauthTokenResponse> callback) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AccountUrls.oauthTokenUrl())
                .param("platform_app_id", appId)
                .extraParams(paramsMap)
                .post();

        return new OauthTokenCall(context, request, callback, platform, appId);
    }

    /**
     * On failure, error and errorMsg from state are copied over while all fields set by the hooks
     * are kept. With hasData true, only the success flag changes.
     */
    protected OauthTokenResponse makeResponse(boolean hasData, ApiCallState state) {
        OauthTokenResponse response = this.cachedResponse;
        if (response == null) {
            response = new OauthTokenResponse(hasData, this.platform, this.appId);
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
        this.cachedResponse = new OauthTokenResponse(false, this.platform, this.appId);
        this.cachedResponse.captcha = data.optString("captcha");
        this.cachedResponse.descUrl = data.optString("desc_url");
        this.cachedResponse.result = result;
    }

    @Override
    protected void onSuccess(JSONObject result, JSONObject data) {
        // optLong returns 0 for a missing expires_in or refresh_expires_in, so a zero means the
        // field was absent or sent as zero.
        this.cachedResponse = new OauthTokenResponse(true, this.platform, this.appId);
        this.cachedResponse.accessToken = data.optString("access_token");
        this.cachedResponse.expiresIn = data.optLong("expires_in");
        this.cachedResponse.openId = data.optString("open_id");
        this.cachedResponse.refreshToken = data.optString("refresh_token");
        this.cachedResponse.refreshExpiresIn = data.optLong("refresh_expires_in");
        this.cachedResponse.scopes = data.optString("scopes");
        this.cachedResponse.result = result;
    }

    @Override
    protected BaseApiResponse transformResponse(boolean hasData, ApiCallState state) {
        return makeResponse(hasData, state);
    }

    @Override
    public void onSendEvent(BaseApiResponse response) {
        reportResult((OauthTokenResponse) response);
    }

    public void reportResult(OauthTokenResponse response) {
        // The platform is passed as the second report argument, so events can be told apart by
        // platform.
        ApiReporter.report("passport_auth_get_oauth_token", this.platform, null, response, authorPageHint);
    }
}
