/*
 * Holds one daily ranking page: the ranked entries, the seat entries, entries for the anchor and
 * for the anchor's region and shop, plus display texts, rule links and timing values. The
 * SerializedName keys let Gson map it from JSON, and DailyRankResultAdapter fills the same fields
 * from the binary form.
 */
package com.bytedance.android.livesdk.rank;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyRankResult {
    @SerializedName("is_hide_entrance")
    public boolean isHideEntrance;
    @SerializedName("begin_time")
    public long beginTime;
    @SerializedName("direction")
    public String direction;
    @SerializedName("last_hour_description")
    public String lastHourDescription;
    @SerializedName("rules_url")
    public String rulesUrl;
    @SerializedName("rules_url_v2")
    public String rulesUrlV2;
    @SerializedName("delta_time")
    public long deltaTime;
    @SerializedName("charts_description")
    public String chartsDescription;
    @SerializedName("ranks")
    public List<RankEntry> ranks;
    @SerializedName("seats")
    public List<RankEntry> seats;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("highlight_content")
    public String highlightContent;
    @SerializedName("title")
    public String title;
    @SerializedName("region_name")
    public String regionName;
    @SerializedName("top_img_url")
    public String topImgUrl;
    @SerializedName("anchor_info")
    public RankEntry anchorInfo;
    @SerializedName("anchor_region_info")
    public RankEntry anchorRegionInfo;
    @SerializedName("currency")
    public String currency;
    @SerializedName("anchor_shop_info")
    public RankEntry anchorShopInfo;

    /**
     * Prints only a few fields. The item size shows -1 when ranks is null, which tells it apart
     * from an empty list; the adapter always leaves an empty list when no rank entries arrive.
     */
    @Override
    public String toString() {
        return "DailyRankResult{" +
                "subtitle='" + subtitle + '\'' +
                ", title='" + title + '\'' +
                ", regionName='" + regionName + '\'' +
                ", anchorInfo='" + anchorInfo + '\'' +
                ", item size='" + (ranks == null ? -1 : ranks.size()) + '\'' +
                '}';
    }
}
