package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.google.gson.JsonObject;

/**
 * Fetches the script-bridge permission packages for the app's access key.
 */
public interface NewAuthRequestApi {
    @POST("/src/server/v2/jsbridge/auth")
    Call<String> requesAuthInfo(@Body JsonObject body);
}
