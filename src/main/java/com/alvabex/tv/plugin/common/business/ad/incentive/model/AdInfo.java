/*
 * Gson model of the incentive ad state, with the strategy quota, personal award, VIP info and
 * timing fields exposed through getters. getRemainTime caps the reported remaining time when it
 * exceeds the quota plus the award.
 */
package com.alvabex.tv.plugin.common.business.ad.incentive.model;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.benefit.model.NewUserBenefit;
import com.alvabex.tv.plugin.benefit.model.VipStatusInfo;

public final class AdInfo {

    @SerializedName("shield_date")
    private long shieldDate;

    @SerializedName("libra_begin_date")
    private long libraBeginDate;

    /**
     * 广告策略
     */
    @SerializedName("incentive_ad_strategy_v2")
    private AdQuotaRecord strategy;

    @SerializedName("incentive_ad_personal_award")
    private NewUserBenefit personalAward;

    /**
     * vip 相关信息
     */
    @SerializedName("vip_info")
    private VipStatusInfo vipInfo;

    /**
     * Starts at -1, which getRemainTime returns unchanged when no cap applies.
     */
    @SerializedName("remain_time")
    private long remainTime = -1;

    /**
     * Expiry of the ad benefit, in seconds.
     */
    @SerializedName("expire_time")
    private long expireTime;

    public final long getShieldDate() {
        return shieldDate;
    }

    public final long getLibraBeginDate() {
        return libraBeginDate;
    }

    public final AdQuotaRecord getStrategy() {
        return strategy;
    }

    public final NewUserBenefit getPersonalAward() {
        return personalAward;
    }

    public final VipStatusInfo getVipInfo() {
        return vipInfo;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    /**
     * 剩余时间超过策略值与奖励时长之和时，返回奖励时长
     */
    public final long getRemainTime() {
        // Example: with an award of 600, a quota of 300 and remainTime 1200, which exceeds 900, it
        // returns 600; with remainTime 800 it returns 800. A missing award or strategy counts as 0
        // and turns the cap off.
        long freeTime = personalAward != null ? personalAward.getFreeAcquiredTime() : 0;
        int quota = strategy != null ? strategy.getQuota() : 0;
        return (freeTime > 0
                && quota > 0
                && remainTime > (quota + freeTime)) ? freeTime : remainTime;
    }
}
