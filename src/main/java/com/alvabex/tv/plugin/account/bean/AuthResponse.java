/*
 * Gson-mapped auth reply carrying a message, a failed bind-mobile flag and nested error details,
 * plus a callback that is never serialized.
 */
package com.alvabex.tv.plugin.account.bean;

import com.bytedance.sdk.account.auth.AccountAuthCallback;
import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    public String message;

    @SerializedName("is_bind_mobile_failed")
    public boolean isBindMobileFailed;

    public Data data;

    /**
     * Marked transient, so Gson neither reads nor writes this callback when mapping JSON.
     */
    public transient AccountAuthCallback userInfo;

    public static class Data {
        @SerializedName("error_code")
        public int errorCode;
        public String description;
    }
}
