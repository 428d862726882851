package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * Fetches the script-bridge configuration of a page: the calls, infos and events it may use.
 */
public interface ConfigRequestApi {
    @GET("/src/server/v2/jsbridge/config")
    Call<String> getConfig(@QueryMap Map<String, String> queryParams);
}
