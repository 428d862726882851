// Stand-in for the host app's plug-in listener: told when a plug-in is installed or loaded.
package com.alvabex.hostcommon.proxy.utils;

public interface PluginListener {
    void onPluginFirstInstallResult(String packageName, boolean isSuccess);

    void onPluginLoaded(String packageName);
}
