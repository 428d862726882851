/*
 * Gson-mapped settings with two public integers, a duration defaulting to 5 and a count defaulting
 * to 3; the units are not stated.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class BroadcastPauseConfig {

    public BroadcastPauseConfig() {
        this.liveBroadcastPauseDuration = 5;
        this.liveBroadcastPauseTimes = 3;
    }

    @SerializedName("live_broadcast_pause_duration")
    public int liveBroadcastPauseDuration;

    @SerializedName("live_broadcast_pause_times")
    public int liveBroadcastPauseTimes;

}
