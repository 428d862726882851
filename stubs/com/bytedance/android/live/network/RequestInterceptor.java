// Stand-in for the live SDK's request interceptor: adds common parameters and headers to a request.
package com.bytedance.android.live.network;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface RequestInterceptor {
    void fillCommonParams(Map<String, String> params);

    NetworkRequest intercept(NetworkRequest request);

    static String encodeParams(List<Pair<String, String>> params, String charset) {
        StringBuilder result = new StringBuilder();
        for (Pair<String, String> pair : params) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(encode(pair.first, charset)).append('=').append(encode(pair.second, charset));
        }
        return result.toString();
    }

    static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    class NetworkRequest {
        private String url;
        private final String method;
        private final List<Object> headers = new ArrayList<>();

        public NetworkRequest(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** The request headers (name-value pairs). */
        public List<Object> getHeaders() {
            return headers;
        }
    }
}
