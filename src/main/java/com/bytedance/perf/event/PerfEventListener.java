/*
 * Receives a performance event as an aid string, an event name and JSON parameters.
 */
package com.bytedance.perf.event;

import org.json.JSONObject;

public interface PerfEventListener {
    void report(String aid, String eventName, JSONObject params);
}
