// Stand-in for the hybrid monitor's IMonitorData: a piece of monitor data that can write itself as JSON.
package com.bytedance.android.monitorV2.base;

import org.json.JSONObject;

public interface IMonitorData {
    default JSONObject toJsonObject() {
        return new JSONObject();
    }
}
