/*
 * Monitoring sink with three report shapes: durations, categorized events, and status rates keyed
 * by an integer, each with JSON extras.
 */
package com.bytedance.sdk.ttlynx.api.depend;

import org.json.JSONObject;

public interface ITTLynxMonitor {
    void monitorDuration(String event, JSONObject metric, JSONObject extra);

    void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra);

    void monitorStatusRate(String event, int status, JSONObject extra);
}
