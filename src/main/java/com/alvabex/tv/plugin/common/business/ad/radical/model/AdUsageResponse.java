package com.alvabex.tv.plugin.common.business.ad.radical.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope of the radical mode heart beat; status_code stays -1 if absent.
 */
public final class AdUsageResponse {

    @SerializedName("status_code")
    private int statusCode = -1;

    @SerializedName("data")
    private AdUsageData usageData;

    public int statusCode() {
        return statusCode;
    }

    /** Null when the response has no data object. */
    public AdUsageData usageData() {
        return usageData;
    }
}
