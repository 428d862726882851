// Stand-in for the host app's launch tracing: whether this launch follows a version change.
package com.alvabex.hostcommon.proxy.utils;

public final class LaunchTraceProxyUtilsCompat324 {
    private LaunchTraceProxyUtilsCompat324() {
    }

    public static boolean isUpdatePluginLaunch() {
        return LaunchUtils.isNewOrUpgradeUserFirstLaunch() && !LaunchUtils.isNewUserFirstLaunch();
    }
}
