// Stand-in for the sign-in SDK's third-party sign-in API: there is no account server here, so every call fails through its callback.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.impl.BaseApiCall;

import java.util.Map;

/**
 * Every argument but the callback is ignored and no request is made; the sign-in SDK sends these
 * calls to its account server and reports the server's answer.
 */
public class IBDAccountPlatformAPI {
    public void ssoWithProfileKeyBind(String appId, String platform, String profileKey, long expiresIn,
                                      Map<String, String> extra, AbsApiCall callback) {
        BaseApiCall.fail(callback, new UserApiResponse(false, 0));
    }

    public void authChangeBindWithAuthCodeOrAccessToken(String platform, String appId, String authCode,
                                                        String accessToken, boolean forceBind, boolean unbindExist,
                                                        Map<String, String> extra, AbsApiCall callback) {
        BaseApiCall.fail(callback, new UserApiResponse(false, 0));
    }

    public void ssoWithAuthCodeBindMobileLogin(String appId, String platform, String authCode, String profileKey,
                                               boolean bindMobile, boolean unbindExist, Map<String, String> extra,
                                               AbsApiCall<UserApiResponse> callback) {
        BaseApiCall.fail(callback, new UserApiResponse(false, 0));
    }

    /** Unbinds a third-party platform (the SDK's spelling). */
    public void unbindPlaform(String platform, AbsApiCall<BaseApiResponse> callback) {
        BaseApiCall.fail(callback, new BaseApiResponse(false, 0));
    }
}
