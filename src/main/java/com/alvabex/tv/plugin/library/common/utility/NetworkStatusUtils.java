/*
 * Asks the host's network helper whether a network is on; any exception or error thrown by that
 * call is reported as no network.
 */
package com.alvabex.tv.plugin.library.common.utility;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;

public final class NetworkStatusUtils {

    private NetworkStatusUtils() {
    }

    /** Whether the device has a connected network now. */
    public static boolean isNetworkAvailable() {
        try {
            return NetworkUtilsCompat.isNetworkOn();
        } catch (Throwable t) {
            return false;
        }
    }
}
