// Stand-in for the plug-in framework's entry point: answers from the stand-in's plug-in record.
package com.bytedance.mira;

import android.content.Context;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.plugin.PluginManager;

public final class Mira {
    private Mira() {
    }

    public static Context getAppContext() {
        return HostApplicationUtils.getContext();
    }

    public static Plugin getPlugin(String packageName) {
        return PluginManager.getInstance().getPlugin(packageName);
    }

    public static boolean isPluginInstalled(String packageName) {
        return PluginManager.getInstance().isInstalled(packageName);
    }

    public static boolean isPluginLoaded(String packageName) {
        return PluginManager.getInstance().isLoaded(packageName);
    }

    public static int getInstalledPluginVersion(String packageName) {
        return PluginManager.getInstance().getInstalledVersion(packageName);
    }

    public static boolean loadPlugin(String packageName) {
        return PluginManager.getInstance().loadPlugin(packageName);
    }

    public static void unInstallPlugin(String packageName) {
        PluginManager.getInstance().unInstallPlugin(packageName);
    }
}
