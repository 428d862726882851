/*
 * Holds one paged ranking result: the ranked and seat entries, the caller's own entry, a
 * more-pages flag, a total and some text fields, filled from JSON by Gson or from the binary form
 * by RankResultAdapter.
 */
package com.bytedance.android.livesdk.rank;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankResult {
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("ranks")
    public List<RankEntry> ranks;
    @SerializedName("rules_url")
    public String rulesUrl;
    @SerializedName("seats")
    public List<RankEntry> seats;
    @SerializedName("self_info")
    public RankEntry selfInfo;
    @SerializedName("total")
    public long total;
    @SerializedName("currency")
    public String currency;
    @SerializedName("music_wave")
    public String musicWave;
}
