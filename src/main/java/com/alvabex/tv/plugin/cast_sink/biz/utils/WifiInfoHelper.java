/*
 * Reads Wi-Fi connection details behind a privacy check: getWifiInfo fetches the connection info
 * and returns it only while the device is on Wi-Fi, and getSsid and getBssid read from that
 * result. Each read from WifiManager or WifiInfo first asks HookGuard, and reports a risk instead
 * when privacy has not been agreed. The SSID is cached in CachedSsidHolder, shared static state,
 * and fetched again at most once per IPC_INTERVAL.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.hook.CachedSsidHolder;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

public final class WifiInfoHelper {
    public static final WifiInfoHelper INSTANCE = new WifiInfoHelper();

    private WifiInfoHelper() {
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiInfo wifiInfo = null;
        if (context != null) {
            try {
                Object systemService = context.getApplicationContext().getSystemService("wifi");
                // Anything that is not a WifiManager is treated as absent instead of being cast.
                if (!(systemService instanceof WifiManager)) {
                    systemService = null;
                }
                WifiManager wifiManager = (WifiManager) systemService;
                if (wifiManager != null) {
                    wifiInfo = fetchConnectionInfo(wifiManager);
                }
                // Info fetched on a non-Wi-Fi connection is dropped, and any exception also ends
                // in null.
                if (NetworkUtils.isWifi(context)) {
                    return wifiInfo;
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    public static String getSsid(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        if (wifiInfo != null) {
            // A hidden network gives null instead of its SSID.
            if (wifiInfo.getHiddenSSID()) {
                wifiInfo = null;
            }
            return wifiInfo != null ? readSsid(wifiInfo) : null;
        }
        return null;
    }

    private static String readSsid(WifiInfo instance) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            // Unlike readBssid, a refused SSID read returns an empty string, not null.
            return "";
        }
        long current = System.currentTimeMillis();
        // The cached value is replaced only when more than IPC_INTERVAL milliseconds have passed
        // since the last fetch; otherwise the old value comes back even if instance belongs to a
        // different connection.
        if (current - CachedSsidHolder.firstTime > AbsPluginApplication.IPC_INTERVAL) {
            CachedSsidHolder.firstValue = instance.getSSID();
            CachedSsidHolder.firstTime = current;
        }
        return CachedSsidHolder.firstValue;
    }

    public static String getBssid(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        return wifiInfo != null ? readBssid(wifiInfo) : null;
    }

    private static String readBssid(WifiInfo instance) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return instance.getBSSID();
    }

    private static WifiInfo fetchConnectionInfo(WifiManager instance) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return instance.getConnectionInfo();
    }
}
