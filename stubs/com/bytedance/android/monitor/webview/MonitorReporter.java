// Stand-in for the hybrid-monitor SDK's reporter interface: where a container's monitor events go.
package com.bytedance.android.monitor.webview;

import org.json.JSONObject;

public interface MonitorReporter {
    void monitorStatusAndDuration(String eventName, int service, JSONObject categories, JSONObject metric);
}
