/*
 * Gson model of the radical mode usage. Fields are filled from the JSON keys named in
 * SerializedName, and the accessors return them as parsed. An absent number stays 0 and an absent
 * config stays null.
 */
package com.alvabex.tv.plugin.common.business.ad.radical.model;

import com.google.gson.annotations.SerializedName;

/**
 * Usage state of the radical (ad-for-time) mode: when the granted time ends and the award rules.
 */
public final class AdUsageData {

    @SerializedName("end_time")
    private long endTime;

    /**
     * Null when the response has no config object, so callers check before reading the award
     * rules.
     */
    @SerializedName("config")
    private Config config;

    public long endTime() {
        return endTime;
    }

    public Config config() {
        return config;
    }

    /** Times are in seconds. */
    public static final class Config {
        @SerializedName("award_time")
        private int awardTime;
        @SerializedName("acquired_time")
        private int acquiredTime;
        @SerializedName("again_degree")
        private int againDegree;
        @SerializedName("total_available_time")
        private int totalAvailableTime;

        public int awardTime() {
            return awardTime;
        }

        public int acquiredTime() {
            return acquiredTime;
        }

        public int againDegree() {
            return againDegree;
        }

        public int totalAvailableTime() {
            return totalAvailableTime;
        }
    }
}
