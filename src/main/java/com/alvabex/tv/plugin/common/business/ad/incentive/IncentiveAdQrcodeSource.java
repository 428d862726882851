/*
 * Ties each QR code source constant to a fixed string, set in the constructor and returned
 * unchanged by getSource.
 */
package com.alvabex.tv.plugin.common.business.ad.incentive;

public enum IncentiveAdQrcodeSource {

    // 激励广告次数限制提示
    QUOTA_END("quota_end"),
    // 激励广告详情页
    INCENTIVE_AD_PAGE("incentive_ad_page"),
    // 购买页
    PURCHASE_PAGE("purchase_page");

    private final String source;

    IncentiveAdQrcodeSource(String source) {
        this.source = source;
    }

    public final String getSource() {
        return source;
    }
}
