/*
 * Gson-mapped public limits for PK start, initiative end and refusal frequency, with the disable
 * flag set to true by default.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public class PkFrequencyControl {
    @SerializedName("live_pk_disable_frequency_control")
    public boolean pkFrequencyControlDisabled = true;

    @SerializedName("start_limit_interval")
    public int startLimitInterval = 1000;

    @SerializedName("initiative_end_times_limit")
    public int initiativeEndTimesLimit = 100;

    @SerializedName("end_limit_interval")
    public int endLimitInterval = 60000;

    @SerializedName("continuous_refused_limit_interval")
    public int continuousRefusedLimitInterval = 300000;

    @SerializedName("refused_times_limit")
    public int refusedTimesLimit = 10;

    /**
     * The JSON key is spelled rufused_limit_interval, so the payload must use that exact spelling
     * for this field to be filled.
     */
    @SerializedName("rufused_limit_interval")
    public int refusedLimitInterval = 60000;
}
