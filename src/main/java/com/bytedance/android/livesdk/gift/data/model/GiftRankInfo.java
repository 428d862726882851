/*
 * Gson model for a gift's ranking data: the gift id, the RankRule entries that may apply to it, a
 * text and two page URLs. GiftRankReader fills the same fields from a tagged binary message.
 */
package com.bytedance.android.livesdk.gift.data.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftRankInfo {

    /**
     * One ranking rule with its id, group, gap text and three images; RankRuleReader decodes it
     * from a nested message.
     */
    public static class RankRule {
        /**
         * 排行规则ID
         */
        @SerializedName("id")
        public int id;
        /**
         * 排行规则图标
         */
        @SerializedName("image")
        public ImageModel image;
        /**
         * 排名差距文本
         */
        @SerializedName("gap_desc")
        public String gapDesc;
        /**
         * 排行规则文本图标
         */
        @SerializedName("desc_icon")
        public ImageModel descIcon;
        /**
         * 排行榜分组
         */
        @SerializedName("group")
        public int group;
        /**
         * 礼物角标图标
         */
        @SerializedName("gift_label_icon")
        public ImageModel giftLabelIcon;
    }

    /**
     * 礼物ID
     */
    @SerializedName("gift_id")
    public long giftId;
    /**
     * 此礼物所有可能排行的规则
     */
    @SerializedName("rules")
    public List<RankRule> rules;
    @SerializedName("text")
    public String text;
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("rank_list_url")
    public String rankListUrl;
}
