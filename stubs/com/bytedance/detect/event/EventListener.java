// Stand-in for the playback-benchmark SDK's event listener.
package com.bytedance.detect.event;

import org.json.JSONObject;

public interface EventListener {
    void onEvent(String category, String tag, JSONObject data);
}
