/*
 * Contract for the monitoring back end: initialize it with an Android context, then log events
 * with a category, a type and a JSON payload.
 */
package com.bytedance.purelive.player.support;

import android.content.Context;

import org.json.JSONObject;

public interface MonitorService {
    void initialize(Context context);

    void logEvent(String category, String log_type, JSONObject extra);

}
