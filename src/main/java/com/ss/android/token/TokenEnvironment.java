package com.ss.android.token;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the token service needs from the app: requests, events, the context and the host.
 */
public interface TokenEnvironment {
    void sendRequest(String url, Map<String, String> headers, Map<String, String> params, boolean get,
            ResponseCallback callback);

    Context getContext();

    boolean isReady();

    void sendEvent(String name, JSONObject params);

    String getHost();

    void recordEvent(String event, String extra);

    interface ResponseCallback {
        void onSuccess(ApiResponse response);

        void onFailure(ApiResponse response);
    }

    /** A response: whether it succeeded, its error and its body. */
    class ApiResponse {
        public boolean success;
        public int error;
        public String errorMessage;
        public JSONObject data;
    }
}
