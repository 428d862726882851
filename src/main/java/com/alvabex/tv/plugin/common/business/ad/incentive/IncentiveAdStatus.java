/*
 * Four outcomes of watching an incentive ad, with UNKNOWN as a fallback.
 */
package com.alvabex.tv.plugin.common.business.ad.incentive;

public enum IncentiveAdStatus {

    //没有看完广告
    NOT_GAIN_REWARDS,

    //看完广告
    GAIN_REWARDS,

    //看完广告，无法获得权益
    CANNOT_GAIN_REWARDS,

    //未知状态
    UNKNOWN,
}
