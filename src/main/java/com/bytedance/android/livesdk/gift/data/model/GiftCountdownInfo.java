/*
 * Holds one gift countdown: the _ms time fields for now, start, freeze end, double end and end,
 * the freeze and double flags, the top contributor and their coin total, the day-rank position and
 * gap, and the gift id. Gson fills it from JSON by the serialized names, and GiftCountdownReader
 * fills it from a tagged binary message.
 */
package com.bytedance.android.livesdk.gift.data.model;

import com.bytedance.android.live.base.model.user.User;
import com.google.gson.annotations.SerializedName;

public class GiftCountdownInfo {
    /**
     * Any key or tag missing from the input leaves its field at the Java default of 0, false or
     * null.
     */
    public GiftCountdownInfo() {
    }

    /**
     * 当前时间
     */
    @SerializedName("time_now_ms")
    public long timeNowMs;
    /**
     * 倒计时开始时间
     */
    @SerializedName("time_start_ms")
    public long timeStartMs;
    /**
     * 倒计时冻结结束时间
     */
    @SerializedName("time_freeze_end_ms")
    public long timeFreezeEndMs;
    /**
     * 倒计时双倍结束时间
     */
    @SerializedName("time_double_end_ms")
    public long timeDoubleEndMs;
    /**
     * 倒计时结束时间
     */
    @SerializedName("time_end_ms")
    public long timeEndMs;
    /**
     * 免费礼物最长时间
     */
    @SerializedName("free_cell_length")
    public long freeCellLength;
    /**
     * 倒计时是否是冻结状态
     */
    @SerializedName("is_freeze")
    public boolean isFreeze;
    /**
     * 倒计时是否双倍
     */
    @SerializedName("is_double")
    public boolean isDouble;
    /**
     * 送礼贡献最多的用户
     */
    @SerializedName("contribute_most_user")
    public User contributeMostUser;
    /**
     * 送礼贡献最多钻石数
     */
    @SerializedName("contribute_most_coins")
    public long contributeMostCoins;
    /**
     * 与上一名的差距
     */
    @SerializedName("distance_from_previous_one")
    public long distanceFromPreviousOne;
    /**
     * 在日榜中的排名
     */
    @SerializedName("index_in_day_ranklist")
    public long indexInDayRanklist;
    /**
     * 礼物ID
     */
    @SerializedName("gift_id")
    public long giftId;

}
