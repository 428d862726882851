// Stand-in for the host app's home-data preload: the host preloads nothing.
package com.alvabex.hostcommon.proxy.common.homedata;

public final class PreloadOnHostUtils320Compat {
    private PreloadOnHostUtils320Compat() {
    }

    public static boolean isPreloadOnHost() {
        return false;
    }

    public static void removePreloadCacheInterceptor() {
    }
}
