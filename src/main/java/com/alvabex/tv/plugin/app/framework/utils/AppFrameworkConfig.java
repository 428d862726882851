/*
 * Reads build flags and strings from the host through HostBuildUtilsCompactApp320 and swallows any
 * Throwable, so a failing host call yields null or the given default.
 */
package com.alvabex.tv.plugin.app.framework.utils;

import com.alvabex.hostcommon.proxy.utils.HostBuildUtilsCompactApp320;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class AppFrameworkConfig {
    public static String getString(String key) {
        try {
            return HostBuildUtilsCompactApp320.getStringInfo(key);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * The fallback applies only when the host call throws; in that case the Letv channel forces
     * hide_about_us_update_btn to true.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            return HostBuildUtilsCompactApp320.getBooleanInfo(key, defaultValue);
        } catch (Throwable ignored) {
        }

        if ("hide_about_us_update_btn".equals(key) && ChannelUtils.isLetv()) {
            return true;
        }

        return defaultValue;
    }

    public static boolean isLvDetailRecommendEnabled() {
        // Inverted: recommendations stay on unless the host sets the hide flag.
        return !getBoolean("hide_lv_detail_recommend", false);
    }

    public static boolean isAboutUsUpdateBtnHidden() {
        return getBoolean("hide_about_us_update_btn", false);
    }

    public static String getAuthPrefix() {
        return getString("auth_prefix");
    }

    public static String getRemoteControlConfig() {
        return getString("remote_control_config");
    }
}
