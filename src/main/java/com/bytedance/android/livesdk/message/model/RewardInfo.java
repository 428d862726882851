/*
 * Reward payload for reward task messages, with a zero amount and empty tip and title kept when
 * the JSON omits them.
 */
package com.bytedance.android.livesdk.message.model;

import com.google.gson.annotations.SerializedName;

public class RewardInfo {
    public static int DEFAULT = 1;
    public static int NONE = 0;
    @SerializedName("reward_amount")
    public long rewardAmount = 0;
    @SerializedName("reward_type")
    public int rewardType;
    @SerializedName("tip")
    public String tip = "";
    @SerializedName("title")
    public String title = "";
}
