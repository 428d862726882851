// Stand-in for the platform SDK's MonitorUtils: monitor calls go to nobody.
package com.bytedance.framwork.core.monitor;

import org.json.JSONObject;

public final class MonitorUtils {
    private MonitorUtils() {
    }

    public static void monitorDuration(String serviceName, JSONObject duration, JSONObject extra) {
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject extra) {
    }

    public static void monitorDebugReal(String tag, String message) {
    }

    public static void monitorDebugReal(String message) {
    }

    public static void monitorOnCount(String metric, String tag, float value) {
    }

    public static void monitorOnCount(String metric, String tag) {
    }

    public static void monitorDirectOnCount(String metric, String tag, float value) {
    }

    public static void monitorOnTimer(String metric, String tag, float value) {
    }

    public static void monitorOnStore(String metric, String tag, float value) {
    }
}
