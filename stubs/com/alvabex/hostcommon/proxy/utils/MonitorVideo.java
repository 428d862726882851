// Stand-in for the host app's MonitorVideo (performance monitoring): reports to nobody.
package com.alvabex.hostcommon.proxy.utils;

import org.json.JSONObject;

public final class MonitorVideo {
    private MonitorVideo() {
    }

    public static void monitorDuration(String serviceName, String key, float value) {
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject extra) {
    }

    public static void monitorException(String serviceName, String message) {
    }

    public static void monitorException(String serviceName, JSONObject extra) {
    }
}
