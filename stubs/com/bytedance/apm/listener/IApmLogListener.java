// Stand-in for the APM SDK's log listener.
package com.bytedance.apm.listener;

import org.json.JSONObject;

public interface IApmLogListener {
    void onLog(String logType, String logSubType, JSONObject logObject);
}
