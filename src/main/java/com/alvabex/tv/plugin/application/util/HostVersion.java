/*
 * Asks the plugin manager singleton for the host's update version code on every call, without
 * caching.
 */
package com.alvabex.tv.plugin.application.util;

import com.bytedance.mira.plugin.PluginManager;

public class HostVersion {

    public static int getHostUpdateVerCode() {
        return PluginManager.getInstance().getHostUpdateVerCode();
    }
}
