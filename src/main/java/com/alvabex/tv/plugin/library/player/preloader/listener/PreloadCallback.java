/*
 * Callback telling a caller that preloading finished or stopped early with a message.
 */
package com.alvabex.tv.plugin.library.player.preloader.listener;

public interface PreloadCallback {
    /**
     * 预加载数据完成
     */
    public void onPreloadFinished();
    /**
     * 预加载提前中断
     */
    public void onPreloadError(String msg);
}
