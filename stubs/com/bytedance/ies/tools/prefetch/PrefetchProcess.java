// Stand-in for the prefetch tool's PrefetchProcess: one prefetch request and how its result was served.
package com.bytedance.ies.tools.prefetch;

import org.json.JSONObject;

public class PrefetchProcess {
    public enum HitState {
        FALLBACK,
        PENDING,
        CACHED
    }

    private final String url;
    private HitState hitState = HitState.PENDING;
    private Response response;

    public PrefetchProcess(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HitState getHitState() {
        return hitState;
    }

    public void setHitState(HitState hitState) {
        this.hitState = hitState;
    }

    /** The prefetched response; null until one has arrived. */
    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /** A prefetched response: body text, headers as JSON, status code. */
    public static class Response {
        private final String body;
        private final JSONObject headers;
        private final int statusCode;

        public Response(String body, JSONObject headers, int statusCode) {
            this.body = body;
            this.headers = headers;
            this.statusCode = statusCode;
        }

        public String getBody() {
            return body;
        }

        public JSONObject getHeaders() {
            return headers;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
