// Stand-in for the live SDK's monitor base: helpers to fill an event's extra JSON.
package com.bytedance.android.live.core.monitor;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMonitor {
    protected static void add(JSONObject extra, String key, Object value) {
        if (extra == null || key == null) {
            return;
        }
        try {
            extra.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
