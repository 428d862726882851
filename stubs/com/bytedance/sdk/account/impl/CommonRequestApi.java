// Stand-in for the sign-in SDK's common request API: there is no account server here, so every request fails through its callback.
package com.bytedance.sdk.account.impl;

import com.bytedance.sdk.account.api.c.x30_e;
import com.bytedance.sdk.account.api.call.AbsApiCall;

import java.util.Map;

public class CommonRequestApi {
    /** Signed request. */
    public void a(String url, Map<String, String> params, AbsApiCall<x30_e> callback) {
        BaseApiCall.fail(callback, new x30_e(false, 0));
    }

    /** Unsigned request. */
    public void b(String url, Map<String, String> params, AbsApiCall<x30_e> callback) {
        BaseApiCall.fail(callback, new x30_e(false, 0));
    }
}
