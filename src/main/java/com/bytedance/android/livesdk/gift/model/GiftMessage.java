/*
 * Gson model for one gift message inside GiftListResponse: the gift and message ids, repeat, combo
 * and group counts, a description, a box banner, and two display texts, one of them for the tray.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.livesdkapi.message.DisplayText;
import com.google.gson.annotations.SerializedName;

public class GiftMessage {
    /**
     * gift id
     */
    @SerializedName("gift_id")
    public long giftId;

    /**
     * message id
     */
    @SerializedName("msg_id")
    public long msgId;

    @SerializedName("repeat_count")
    public int repeatCount;

    @SerializedName("combo_count")
    public int comboCount;

    @SerializedName("group_count")
    public int groupCount;

    /**
     * 礼物描述文案
     */
    @SerializedName("describe")
    public String describe;

    /**
     * Null unless the JSON carries gift_banner.
     */
    @SerializedName("gift_banner")
    public GiftBoxBanner giftBanner;

    @SerializedName("display_text")
    public DisplayText displayText;
    @SerializedName("tray_display_text")
    public DisplayText trayDisplayText;
}
