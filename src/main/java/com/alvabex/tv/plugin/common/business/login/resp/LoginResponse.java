/*
 * Gson model of a login reply: a message and a data object with access token, open id, error code
 * and an extra string, exposed through read-only getters.
 */
package com.alvabex.tv.plugin.common.business.login.resp;

import com.google.gson.annotations.SerializedName;

public final class LoginResponse {
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private LoginData data;

    public final String getMessage() {
        return message;
    }

    public final LoginData getData() {
        return data;
    }

    public static final class LoginData {
        @SerializedName("access_token")
        private String accessToken;
        @SerializedName("open_id")
        private String openId;
        /**
         * When error_code is missing from the JSON, this stays 0.
         */
        @SerializedName("error_code")
        private int errorCode;//错误码
        private String extra;

        public final String getAccessToken() {
            return accessToken;
        }

        public final String getOpenId() {
            return openId;
        }

        public final int getErrorCode() {
            return errorCode;
        }

        public final String getExtra() {
            return extra;
        }
    }
}
