/*
 * Gson-mapped official-channel thresholds for an anchor: forbidding defaults to 5 and alerting to
 * 1 before end.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

public class OfficialChannelConfig {

    @SerializedName("live_official_channel_anchor_forbid_before_end")
    public int forbidBeforeEnd = 5;

    @SerializedName("live_official_channel_anchor_alert_before_end")
    public int alertBeforeEnd = 1;
}
