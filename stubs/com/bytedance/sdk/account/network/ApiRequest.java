// Stand-in for the sign-in SDK's request description: url, method and parameters.
package com.bytedance.sdk.account.network;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    public String url;
    public String method;
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> extraParams = new HashMap<>();
    public Object accountInfo;
    public long cacheTime;

    public static class ApiRequestBuilder {
        private final ApiRequest request = new ApiRequest();

        public ApiRequestBuilder url(String url) {
            request.url = url;
            return this;
        }

        public ApiRequestBuilder param(String key, String value) {
            request.params.put(key, value);
            return this;
        }

        public ApiRequestBuilder params(Map<String, String> params) {
            if (params != null) {
                request.params.putAll(params);
            }
            return this;
        }

        public ApiRequestBuilder extraParams(Map<String, String> params) {
            if (params != null) {
                request.extraParams.putAll(params);
            }
            return this;
        }

        public ApiRequestBuilder accountInfo(Object accountInfo) {
            request.accountInfo = accountInfo;
            return this;
        }

        public ApiRequestBuilder cacheTime(long cacheTime) {
            request.cacheTime = cacheTime;
            return this;
        }

        public ApiRequest post() {
            request.method = "POST";
            return request;
        }

        public ApiRequest get() {
            request.method = "GET";
            return request;
        }
    }
}
