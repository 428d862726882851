/*
 * Gson-mapped redpack status reply carrying a status code and message, the RedpackEntity, an
 * expiry duration and the server time.
 */
package com.alvabex.tv.plugin.eclive_specific.repository;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity;
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveSettings;

public final class RedpackStatusResponse {
    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("status_msg")
    private String statusMsg = "";
    @SerializedName("redpack")
    private RedpackEntity redpack;
    /**
     * Starts as LiveSettings.getPollingTime(), read when the object is built, so a reply without
     * expire_duration keeps that value instead of 0.
     */
    @SerializedName("expire_duration")
    private long expireDuration = LiveSettings.getPollingTime();
    @SerializedName("server_time")
    private long serverTime;

    public final int getStatusCode() {
        return statusCode;
    }

    public final long getExpireDuration() {
        return expireDuration;
    }

    public final long getServerTime() {
        return serverTime;
    }

    public final RedpackEntity getRedpack() {
        return redpack;
    }
}
