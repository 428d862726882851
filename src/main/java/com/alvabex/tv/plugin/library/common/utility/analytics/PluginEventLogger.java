/*
 * Sends plugin-loading analytics events through AppLogCompat.onEventV3 as flat key, value string
 * arrays, each tagged with the named plugin's installed version as read at send time.
 */
package com.alvabex.tv.plugin.library.common.utility.analytics;

import com.bytedance.mira.Mira;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;

public class PluginEventLogger {
    public static void logEnsurePlugin(String name, String status) {
        AppLogCompat.onEventV3("ensure_plugin", new String[]{"plugin", name,
                "status", status,
                "version", String.valueOf(Mira.getInstalledPluginVersion(name))});
    }

    /**
     * Same event shape plus a page entry naming where the plugin is used.
     */
    public static void logEnsurePluginUse(String name, String status, String page) {
        AppLogCompat.onEventV3("ensure_plugin_use", new String[]{"plugin", name,
                "status", status,
                "version", String.valueOf(Mira.getInstalledPluginVersion(name)),
                "page", page});
    }
}
