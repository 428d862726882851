// Stand-in for the live SDK's monitor: reports to nobody.
package com.bytedance.android.live.core.monitor;

import org.json.JSONObject;

public class LiveMonitor {
    public static void monitorStatus(String key, int status, JSONObject extra) {
    }

    public static void monitorStatusLog(String key, int status, JSONObject extra) {
    }
}
