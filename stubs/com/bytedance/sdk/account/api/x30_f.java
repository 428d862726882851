// Stand-in for the sign-in SDK's account API (logout, SMS code, SMS login): there is no account server here, so every call fails through its callback.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.a.x30_c;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.x30_a;
import com.bytedance.sdk.account.api.call.x30_b;
import com.bytedance.sdk.account.impl.BaseApiCall;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;

import java.util.Map;

public class x30_f {
    /** Logout. */
    public void a(String scene, Map<String, String> extra, AbsApiCall<x30_a> callback) {
        BaseApiCall.fail(callback, new x30_a(false, 0));
    }

    /** Logout, answered with the error code and message. */
    public void a(String scene, Map<String, String> extra, com.bytedance.sdk.account.api.a.x30_a<x30_c> callback) {
        x30_c response = new x30_c(false, 0);
        response.e = BaseApiCall.ERROR_NO_SERVER;
        response.g = BaseApiCall.MESSAGE_NO_SERVER;
        BaseApiCall.fail(callback, response);
    }

    /** Sends an SMS code. */
    public void a(String mobile, String captcha, int type, SendCodeCallback callback) {
        BaseApiCall.fail(callback, new x30_b<>(false, 0));
    }

    /** Signs in with an SMS code. */
    public void a(String mobile, String code, String captcha, String ticket, Map<String, String> extra,
                  QuickLoginCallback callback) {
        BaseApiCall.fail(callback, new x30_b<>(false, 0));
    }
}
