/*
 * Lets a caller supply the switch that decides whether preloading may run.
 */
package com.alvabex.tv.plugin.library.player.preloader.listener;

public interface PreloadChecker {
    /**
     * 检查预加载开关是否打开
     */
    public boolean isPreloadEnabled();
}
