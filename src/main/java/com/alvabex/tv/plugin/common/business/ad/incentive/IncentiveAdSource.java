/*
 * Ties each entry point of the incentive-ad flow to a fixed source string returned by getSource.
 * The strings don't always match the constant names: PLAY_CONTROL yields "control_panel" and
 * SCHEMA_OPERATION yields "operation".
 */
package com.alvabex.tv.plugin.common.business.ad.incentive;

public enum IncentiveAdSource {

    // 详情页
    DETAIL("detail"),
    // 试看
    TRIAL_PLAY("trial_play"),
    // 广告看完
    QUOTA_LIMITED("quota_limited"),
    // 广告看完
    QUOTA_END("quota_end"),
    // 购买页
    PURCHASE_PAGE("purchase_page"),
    // 激励广告任务页
    INCENTIVE_TASK_PAGE("incentive_task_page"),
    // 播放控制页
    PLAY_CONTROL("control_panel"),
    // schema跳转
    SCHEMA_OPERATION("operation"),
    // 不区分来源,打开激励广告详情页
    DEFAULT("default");

    private final String source;

    IncentiveAdSource(String source) {
        this.source = source;
    }

    public final String getSource() {
        return source;
    }
}
