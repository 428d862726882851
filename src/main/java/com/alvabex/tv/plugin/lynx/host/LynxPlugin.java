/*
 * Queries and drives one plugin package through the host and the plugin framework. Installed
 * version and presence come from HostApplicationUtils, and uninstalling goes through the
 * framework. ensureLoaded asks the PluginManager to load the plugin, then polls until the plugin
 * reports active.
 */
package com.alvabex.tv.plugin.lynx.host;

import com.bytedance.mira.Mira;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.plugin.PluginManager;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

/**
 * Process-wide singleton wrapping the plugin with package name com.alvabex.tv.lynx.
 */
public final class LynxPlugin {
    public static final LynxPlugin INSTANCE = new LynxPlugin();
    private static final String PLUGIN_PACKAGE_NAME = "com.alvabex.tv.lynx";
    /**
     * Both bounds default to -1 and are only stored and returned here; nothing in this class reads
     * them.
     */
    private static long minVersion = -1L;
    private static long maxVersion = -1L;

    private LynxPlugin() {
    }

    public final long getMinVersion() {
        return minVersion;
    }

    public final void setMinVersion(long value) {
        minVersion = value;
    }

    public final long getMaxVersion() {
        return maxVersion;
    }

    public final void setMaxVersion(long value) {
        maxVersion = value;
    }

    public final int getInstalledVersion() {
        return HostApplicationUtils.getIntalledPluginVersion(PLUGIN_PACKAGE_NAME);
    }

    public final boolean isInstalled() {
        return HostApplicationUtils.isPluginInstalled(PLUGIN_PACKAGE_NAME);
    }

    public final boolean uninstall() {
        Mira.unInstallPlugin(PLUGIN_PACKAGE_NAME);
        // Success is judged by asking the host afterwards, since the uninstall call returns
        // nothing here.
        return !isInstalled();
    }

    public final boolean ensureLoaded() {
        if (!PluginManager.getInstance().loadPlugin(PLUGIN_PACKAGE_NAME)) {
            return false;
        } else {
            // The plugin is checked at most 11 times, with no pause between checks. Each pass
            // needs a non-null, still-installed plugin and reTry above 0. If the plugin isn't
            // active by the 10th check, the 11th returns false.
            int reTry = 10;

            Plugin plugin;
            do {
                plugin = PluginManager.getInstance().getPlugin(PLUGIN_PACKAGE_NAME);
                if (plugin == null || plugin.isUninstalled() || reTry <= 0) {
                    return false;
                }

                --reTry;
            } while (!plugin.isActive());

            // Even once the plugin is active, the result is the manager's own loaded flag.
            return PluginManager.getInstance().isLoaded(PLUGIN_PACKAGE_NAME);
        }
    }
}
