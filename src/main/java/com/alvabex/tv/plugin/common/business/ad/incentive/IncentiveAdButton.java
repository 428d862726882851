/*
 * Maps each incentive-ad button to a fixed lowercase name, set once in the constructor and
 * returned unchanged by getButtonName.
 */
package com.alvabex.tv.plugin.common.business.ad.incentive;

public enum IncentiveAdButton {

    // 开通vip
    VIP_BUY("vip_buy"),
    // 看更多广告
    MORE_VIDEO("more_video"),
    // 查看规则
    MORE_RULE("more_rule");

    private final String buttonName;

    IncentiveAdButton(String buttonName) {
        this.buttonName = buttonName;
    }

    public final String getButtonName() {
        return buttonName;
    }
}
