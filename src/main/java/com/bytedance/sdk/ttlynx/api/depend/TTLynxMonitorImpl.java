/*
 * No-op monitor implementation whose three reporting methods all have empty bodies, so durations,
 * events and status rates are dropped.
 */
package com.bytedance.sdk.ttlynx.api.depend;

import org.json.JSONObject;

public final class TTLynxMonitorImpl implements ITTLynxMonitor {
    @Override
    public void monitorDuration(String event, JSONObject metric, JSONObject extra) {
    }

    @Override
    public void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
    }

    @Override
    public void monitorStatusRate(String event, int status, JSONObject extra) {
    }
}
