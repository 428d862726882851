package com.alvabex.tv.plugin.library.common.utility;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records that a page fell back to its network-error state, with whether the device had a network
 * at that moment and how many times it happened in this process.
 */
public final class NetworkErrorHelper {

    private static int sErrorCount;

    private NetworkErrorHelper() {
    }

    public static void onNetworkError() {
        int count;
        synchronized (NetworkErrorHelper.class) {
            count = ++sErrorCount;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("is_network_on", NetworkUtilsCompat.isNetworkOn() ? 1 : 0);
            params.put("error_count", count);
        } catch (JSONException ignored) {
        }
        AppLogCompat.onEventV3("network_error_show", params);
    }
}
