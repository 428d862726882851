// Stand-in for the platform SDK's SDKMonitorUtils: keeps one SDKMonitor per app id and the URLs it
// is given; nothing is fetched or reported.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> sMonitors = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> sConfigUrls = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> sReportUrls = new ConcurrentHashMap<>();

    private SDKMonitorUtils() {
    }

    public static void setConfigUrl(String appId, List<String> urls) {
        if (appId != null && urls != null) {
            sConfigUrls.put(appId, urls);
        }
    }

    public static void setDefaultReportUrl(String appId, List<String> urls) {
        if (appId != null && urls != null) {
            sReportUrls.put(appId, urls);
        }
    }

    public static void init(Context context, String appId, JSONObject commonParams,
                            SDKMonitor.IGetCommonParams params) {
        getInstance(appId);
    }

    public static void initMonitor(Context context, String appId, JSONObject commonParams,
                                   SDKMonitor.IGetExtendParams params) {
        getInstance(appId);
    }

    public static SDKMonitor getInstance(String appId) {
        if (appId == null) {
            return null;
        }
        SDKMonitor monitor = sMonitors.get(appId);
        if (monitor == null) {
            monitor = new SDKMonitor(appId);
            SDKMonitor prev = sMonitors.putIfAbsent(appId, monitor);
            if (prev != null) {
                monitor = prev;
            }
        }
        return monitor;
    }
}
