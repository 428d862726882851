// Stand-in for the gecko updater's IStatisticMonitor: the host's sink for the updater's statistics events.
package com.bytedance.geckox.statistic;

import org.json.JSONObject;

public interface IStatisticMonitor {
    void upload(String key, JSONObject data);
}
