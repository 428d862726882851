/*
 * Gson-mapped permissions and toast texts for two giveaway features. Both auth flags default to
 * false, and each toast string has a built-in default that is kept when the JSON omits its key.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

public class LuckyBoxConfig {

    @SerializedName("lucky_box_open_auth")
    public boolean luckyBoxOpenAuth = false;

    @SerializedName("lucky_box_toast")
    public String luckyBoxToast = "本直播在抖音和火山分发红包记录火山可见";

    @SerializedName("lottery_open_auth")
    public boolean lotteryOpenAuth = false;

    @SerializedName("lottery_toast")
    public String lotteryToast = "本直播在抖音和火山分发福袋记录火山可见";

    @SerializedName("userpreview_toast")
    public String userpreviewToast = "可前往抖音火山版查看";
}
