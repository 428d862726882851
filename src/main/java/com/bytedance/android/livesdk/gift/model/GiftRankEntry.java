/*
 * Gson model pairing a gift id with the address of its ranking list page.
 */
package com.bytedance.android.livesdk.gift.model;

import com.google.gson.annotations.SerializedName;

public class GiftRankEntry {
    /**
     * 礼物id
     */
    @SerializedName("gift_id")
    public long giftId;
    /**
     * 排行榜页面
     */
    @SerializedName("rank_list_url")
    public String rankListUrl;
}
