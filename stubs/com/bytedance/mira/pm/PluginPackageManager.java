// Stand-in for the plug-in framework's package manager: installed versions from the plug-in record.
package com.bytedance.mira.pm;

import com.bytedance.mira.plugin.PluginManager;

public final class PluginPackageManager {
    private PluginPackageManager() {
    }

    public static int getInstalledPluginVersion(String packageName) {
        return PluginManager.getInstance().getInstalledVersion(packageName);
    }
}
