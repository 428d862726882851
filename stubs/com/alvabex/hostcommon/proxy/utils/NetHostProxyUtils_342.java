// Stand-in for the host app's force-http switch, kept in the host's debug values.
package com.alvabex.hostcommon.proxy.utils;

public final class NetHostProxyUtils_342 {
    private NetHostProxyUtils_342() {
    }

    public static boolean isForceHttp() {
        return DebugUtils.getBoolean("force_http", false);
    }
}
