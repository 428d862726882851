// Stand-in for the falcon offline SDK's IStatisticMonitor: the host's sink for offline-hit statistics.
package com.bytedance.falconx.statistic;

import org.json.JSONObject;

public interface IStatisticMonitor {
    void upload(String key, JSONObject data);
}
