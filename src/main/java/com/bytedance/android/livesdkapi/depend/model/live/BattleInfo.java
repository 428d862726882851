/*
 * Plain data holder that Gson fills from JSON, with each public field bound to the key in its
 * @SerializedName annotation; it has no logic of its own.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

public class BattleInfo {
    @SerializedName("theme")
    public String theme;
    @SerializedName("sub_type")
    public long subType;
    @SerializedName("channel_id")
    public long channelId;
    @SerializedName("battle_id")
    public long battleId;
    /**
     * Bound as a long, not a boolean, so the JSON must supply a number for this key.
     */
    @SerializedName("finished")
    public long finished;
    @SerializedName("mode")
    public long mode;
    @SerializedName("start_time_ms")
    public long startTimeMs;
    @SerializedName("config")
    public String config;
    @SerializedName("match_type")
    public long matchType;
    @SerializedName("duration")
    public int duration;
    @SerializedName("banner_url")
    public String bannerUrl;
}
