package com.alvabex.tv.plugin.feed.guide;

/**
 * 引导提示信息显隐状态监听
 */
public interface GuideVisibilityListener {
    /**
     * 引导提示信息显示状态
     */
    void onGuideShown();

    /**
     * 引导提示信息隐藏状态
     */
    void onGuideHidden();
}
