package com.alvabex.tv.plugin.common.business.ad.incentive.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped incentive ad strategy: the quota, the ads still remaining and the length of one ad.
 */
public final class AdQuotaRecord {

    @SerializedName("quota")
    private int quota;

    @SerializedName("remaining")
    private int remaining;

    /**
     * Stays -1 when the response carries no duration, so callers fall back to their default.
     */
    @SerializedName("duration_seconds")
    private int durationSeconds = -1;

    public int getQuota() {
        return quota;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }
}
