/*
 * Gson model for the reply to sending a gift: group, repeat and combo counts, message and group
 * ids, the remaining diamonds, fan ticket totals, display text, props, an optional game result, a
 * free-cell countdown and the resulting GiftMessage list.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.livesdk.gift.data.model.GiftCountdownInfo;
import com.bytedance.android.livesdkapi.message.DisplayText;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftListResponse {
    /**
     * 赠送礼物ID
     */
    @SerializedName("gift_id")
    public long giftId;

    /**
     * 赠送礼物组数
     */
    @SerializedName("group_count")
    public int groupCount;

    /**
     * 赠送礼物连击数
     */
    @SerializedName("repeat_count")
    public int repeatCount;

    /**
     * 赠送礼物连击计数
     */
    @SerializedName("combo_count")
    public int comboCount;

    @SerializedName("msg_id")
    public long msgId;

    @SerializedName("group_id")
    public long groupId;

    /**
     * 当前用户剩余钻石数
     */
    @SerializedName("left_diamond")
    public long leftDiamond;

    @SerializedName("fan_ticket_count")
    public int fanTicketCount;

    @SerializedName("room_fan_ticket_count")
    public long roomFanTicketCount;

    @SerializedName("display_text")
    public DisplayText displayText;

    @SerializedName("describe")
    public String describe;

    /**
     * Starts at -1, so a missing key leaves -1 instead of the 0 an uninitialized long would hold.
     */
    @SerializedName("prop_def_id")
    public long propDefId = -1;

    @SerializedName("prop_type")
    public int propType;

    @SerializedName("props")
    public List<GiftProp> props;

    /**
     * This field has no SerializedName, so Gson maps it under the key defaultText; it starts as an
     * empty string.
     */
    public String defaultText = "";

    @SerializedName("game_gift")
    public LuckyRollResponse gameGift;

    @SerializedName("free_cell")
    public GiftCountdownInfo freeCell;

    @SerializedName("gifts")
    public List<GiftMessage> gifts;

}
