// Stand-in for the prefetch tool's network hook: the host runs the prefetch requests and reports back.
package com.bytedance.ies.tools.prefetch;

import org.json.JSONObject;

import java.util.Map;

public interface INetworkExecutor {
    void get(String url, Map<String, String> headers, boolean isCommonParams, Map<String, String> extraParams,
             Callback callback);

    void post(String url, Map<String, String> headers, String mimeType, JSONObject body, boolean isCommonParams,
              Map<String, String> extraParams, Callback callback);

    interface Callback {
        void onFailure(Throwable throwable);

        void onResponse(HttpResponse response);
    }

    /** What the host got back: body, headers and status code. */
    class HttpResponse {
        private String body;
        private Map<String, String> headers;
        private int statusCode;

        public void setBody(String body) {
            this.body = body;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getBody() {
            return body;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
