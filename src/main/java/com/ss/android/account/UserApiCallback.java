package com.ss.android.account;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

/**
 * An abstract {@link AbsApiCall} dispatching complete events
 * including:
 * <ul>
 * <li>{@link #onSuccess(UserApiResponse)} whenever the response is successful.</li>
 * <li>{@link #onBindExist(UserApiResponse, String, String, String)} when the binding already exists
 * and an auth token is returned.</li>
 * <li>{@link #onError(UserApiResponse)} for all other errors.</li>
 * </ul>
 */
public abstract class UserApiCallback extends AbsApiCall {

    /**
     * Dispatch to relate methods.
     *
     * After the response is returned, the code is distributed according to the value of response.success,
     * and if it fails, it is distributed according to the response.isBindExist().
     * If false, onError is invoked. If true, it is invoked according to the response.authToken value.
     *
     * if(response.authToken is not null),  invoke onBindExist(...)
     * if(response.authToken is null), invoke onError(...)
     *
     * @param response UserApiResponse
     */
    @Override
    public void onResponse(BaseApiResponse response) {
        // This assumes every response is a UserApiResponse. Any other BaseApiResponse subtype
        // throws ClassCastException.
        UserApiResponse userApiResponse = (UserApiResponse) response;
        dispatchResponse(userApiResponse);
    }

    /**
     * Dispatch user api results to an expected method.
     *
     * @param response  User api result.
     */
    public void dispatchResponse(UserApiResponse response) {
        // Exactly one callback fires per response. Success is checked before any bind-exist
        // handling, so a successful response never reaches onBindExist.
        if (response.success) {
            onSuccess(response);
            return;
        }
        // A bind-exist failure without an auth token falls through to onError. onBindExist is only
        // called with a non-null token.
        if (response.isBindExist()) {
            String authToken = response.authToken;
            if (authToken != null) {
                //重复绑定
                onBindExist(response, response.errorTip, response.confirmTip, authToken);
                return;
            }
        }
        onError(response);
    }

    /**
     * @param response for more message
     */
    public abstract void onError(UserApiResponse response);

    /**
     * 绑定已存在时回调，携带 errorTip、confirmTip 与 authToken
     *
     * @param response Api response.
     * @param errorTip to the user
     * @param confirmTip confirm tip
     * @param authToken auth token
     */
    public abstract void onBindExist(UserApiResponse response, String errorTip, String confirmTip,
                                     String authToken);

    /**
     * @param response response
     */
    public abstract void onSuccess(UserApiResponse response);
}
