/*
 * Gson envelope for the ad usage reply: code starts at -1, message starts empty, and data may be
 * null.
 */
package com.alvabex.tv.plugin.common.business.ad.incentive.model;

import com.google.gson.annotations.SerializedName;

public final class AdUsageResponse {

    @SerializedName("code")
    private int code = -1;

    @SerializedName("message")
    private String message = "";

    @SerializedName("data")
    private AdInfo data;

    public final int getCode() {
        return code;
    }

    public final AdInfo getData() {
        return data;
    }
}
