/*
 * Settings model for anchor lottery, parsed by Gson from keys mostly prefixed live_lottery_, with
 * a factory that builds an all-off default. createDefault delegates to buildDefault, which sets
 * every numeric field to 0 and every string to empty text.
 */
package com.bytedance.android.livesdk.settings.model;

import com.google.gson.annotations.SerializedName;

/**
 * anchor lottery settings
 */
public class LotteryConfig {

    /**
     * Each call returns a new instance, so a caller can change its copy without affecting others.
     */
    public static LotteryConfig createDefault() {
        return buildDefault();
    }

    private static LotteryConfig buildDefault() {
        LotteryConfig lotteryConfig = new LotteryConfig();
        // The strings become empty text instead of the null that a bare new LotteryConfig would
        // hold, so callers of createDefault get non-null strings.
        lotteryConfig.liveLotteryEnable = 0;
        lotteryConfig.anchorCreatePage = "";
        lotteryConfig.anchorResult = "";
        lotteryConfig.audienceHome = "";
        lotteryConfig.audienceResult = "";
        lotteryConfig.assetId = 0;
        lotteryConfig.assumeParticipated = 0;
        lotteryConfig.enableDrawAnimation = 0;
        lotteryConfig.title = "";
        lotteryConfig.netErrorToast = "";
        lotteryConfig.reviewingToast = "";
        lotteryConfig.rejectedTitle = "";
        lotteryConfig.rejectedMessage = "";
        lotteryConfig.showFirstReddot = 0;
        return lotteryConfig;
    }

    /**
     * 是否在直播间展示直播抽奖入口
     */
    @SerializedName("live_lottery_enable")
    public int liveLotteryEnable;

    /**
     * 直播间抽奖创建页地址
     */
    @SerializedName("live_lottery_anchor_create_page")
    public String anchorCreatePage;

    /**
     * 直播间抽奖结果页地址
     */
    @SerializedName("live_lottery_anchor_result")
    public String anchorResult;

    /**
     * 观众参与抽奖页地址
     */
    @SerializedName("live_lottery_audience_home")
    public String audienceHome;
    /**
     * 观众查看中奖结果地址
     */
    @SerializedName("live_lottery_audience_result")
    public String audienceResult;
    /**
     * assetId is a long, while the other numeric settings are ints; buildDefault sets both assetId
     * and assumeParticipated to 0.
     */
    @SerializedName("live_lottery_asset_id")
    public long assetId;
    @SerializedName("live_lottery_assume_participated")
    public int assumeParticipated;
    /**
     * 是否显示抽奖动画效果
     */
    @SerializedName("live_lottery_enable_draw_animation")
    public int enableDrawAnimation;
    /**
     * 直播间抽奖入口标题
     */
    @SerializedName("live_lottery_title")
    public String title;
    /**
     * 网络错误文案
     */
    @SerializedName("live_lottery_net_error_toast")
    public String netErrorToast;
    /**
     * 抽奖内容审核中文案
     */
    @SerializedName("live_lottery_reviewing_toast")
    public String reviewingToast;
    /**
     * 抽奖内容审核未通过标题
     */
    @SerializedName("live_lottery_rejected_title")
    public String rejectedTitle;
    /**
     * 抽奖内容审核未通过文案
     */
    @SerializedName("live_lottery_rejected_message")
    public String rejectedMessage;
    /**
     * 是否展示小红点提示
     */
    @SerializedName("show_first_reddot")
    public int showFirstReddot;
}
