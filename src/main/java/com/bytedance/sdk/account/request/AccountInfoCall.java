/*
 * Builds a POST request for account information, tagged with a caller-supplied scene value, and
 * turns the server reply into an AccountInfoResponse. The onSuccess and onError hooks each replace
 * cachedResponse with a response filled from the parsed JSON. makeResponse then reuses that
 * object, refreshing only its success flag and, on failure, the error code and message taken from
 * the call state. If neither hook has run, makeResponse builds a bare response instead.
 * onSendEvent hands the finished response to ApiReporter under a fixed event name.
 */
package com.bytedance.sdk.account.request;

import android.content.Context;

import com.bytedance.sdk.account.api.ApiConfig;
import com.bytedance.sdk.account.api.callback.AccountInfoCallback;
import com.bytedance.sdk.account.api.response.AccountInfoResponse;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.network.ApiCallState;
import com.bytedance.sdk.account.network.ApiRequest;
import com.bytedance.sdk.account.monitor.ApiReporter;
import com.bytedance.sdk.account.impl.ApiHelper;
import com.bytedance.sdk.account.impl.BaseApiCall;
import com.ss.android.AccountInfo;
import com.ss.android.account.AccountServiceHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoCall extends BaseApiCall {
    /**
     * Written by onSuccess or onError and read by makeResponse. It stays null until one of those
     * hooks runs, and each hook replaces the whole object rather than merging into it.
     */
    private AccountInfoResponse cachedResponse;

    private AccountInfoCall(Context context, ApiRequest request, AccountInfoCallback callback) {
        super(context, request, callback);
    }

    public static AccountInfoCall createWithScene(Context context, String paramsType,
                                               AccountInfoCallback callback) {
        // Stays null when AccountServiceHolder has no registered service, and the request is then
        // built without account info.
        AccountInfo accountInfo = null;
        if (AccountServiceHolder.getService() != null) {
            accountInfo = AccountServiceHolder.getService().getAccountInfo(true);
        }
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .param("scene", paramsType)
                .url(ApiConfig.accountInfoUrl())
                .accountInfo(accountInfo)
                .post();

        return new AccountInfoCall(context, request, callback);
    }

    /**
     * Example: onError first stores a response with a name. A later call with hasData false keeps
     * that name and result but overwrites error and errorMsg from state. With hasData true, the
     * error fields are left as the hooks set them.
     */
    protected AccountInfoResponse makeResponse(boolean hasData, ApiCallState state) {
        AccountInfoResponse response = this.cachedResponse;
        if (response == null) {
            response = new AccountInfoResponse(hasData, 10017);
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
        this.cachedResponse = new AccountInfoResponse(false, 10017);
        this.cachedResponse.result = result;
        // "name" takes precedence over "error_name". If neither key is present, name keeps
        // whatever value the constructor gave it.
        if (data.has("name")) {
            this.cachedResponse.name = data.optString("name");
        } else if (data.has("error_name")) {
            this.cachedResponse.name = data.optString("error_name");
        }
    }

    @Override
    protected void onSuccess(JSONObject result, JSONObject data) throws JSONException {
        this.cachedResponse = new AccountInfoResponse(true, 10017);
        this.cachedResponse.result = result;
        this.cachedResponse.userInfo = ApiHelper.UserApiHelper.parseUser(result, data);
    }

    @Override
    protected BaseApiResponse transformResponse(boolean hasData, ApiCallState state) {
        return makeResponse(hasData, state);
    }

    @Override
    public void onSendEvent(BaseApiResponse response) {
        reportResult((AccountInfoResponse) response);
    }

    public void reportResult(AccountInfoResponse response) {
        ApiReporter.report("passport_account_info", null, null, response, authorPageHint);
    }
}
