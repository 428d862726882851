/*
 * Reports whether DRM playback can be used by combining a cached check that the DRM plugin is
 * installed with a process-wide on/off switch that callers set through setDrmOpen.
 */
package com.alvabex.tv.plugin.library.player.drm;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

public class DrmChecker {
    private static String TAG = "DrmChecker";
    /**
     * Cached install result: once it is true it is never rechecked, while false makes each
     * isDrmAvailable call query the host again.
     */
    private static volatile boolean drmInstalled = false;
    private static volatile boolean drmOpen = true;
    private static volatile boolean drmChecked = false;

    /**
     * 日志，后续删除
     */
    @Deprecated
    public static void logDrmInstall() {
        if (!drmInstalled) {
            drmInstalled = HostApplicationUtils.isPluginInstalled("com.alvabex.plugin.drm");
            Logger.i(TAG, "isDrmInstall = " + drmInstalled);
        }
        Logger.i(TAG, "isDrmInstall = " + drmInstalled);
    }

    /**
     * drm：数字版权保护
     * 1、插件是否安装
     * 2、开关是否打开
     */
    public static boolean isDrmAvailable() {
        if (!drmInstalled) {
            drmInstalled = HostApplicationUtils.isPluginInstalled("com.alvabex.plugin.drm");
        }
        Logger.i(TAG, "checkedResult = " + drmInstalled + " drmOpen = " + drmOpen);
        // Both must hold; for example, an installed plugin that was switched off by
        // setDrmOpen(false) returns false.
        return drmInstalled && drmOpen;
    }

    public static boolean isDrmPluginInstalled() {
        return HostApplicationUtils.isPluginInstalled("com.alvabex.plugin.drm");
    }

    public static boolean isDrmOpen() {
        return drmOpen;
    }

    public static void setDrmOpen(boolean open) {
        drmOpen = open;
    }

}
