package com.alvabex.tv.plugin.library.gecko;

import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;

/**
 * The Gecko environment: the test (boe) environment follows the host's boe switch, and each
 * environment has its own access key for the offline packages.
 */
public final class GeckoEnvHelper {

    private static final String KEY_ONLINE = "tv_offline_online";
    private static final String KEY_BOE = "tv_offline_boe";

    private GeckoEnvHelper() {
    }

    public static boolean isBoeEnv() {
        try {
            return XGBoeProxyHelper.isEnabled();
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getGeckoKey() {
        return isBoeEnv() ? KEY_BOE : KEY_ONLINE;
    }
}
