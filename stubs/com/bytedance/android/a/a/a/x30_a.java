// Stand-in for the ad-tracking SDK's (obfuscated) event sink: where the SDK reports its own events.
package com.bytedance.android.a.a.a;

import org.json.JSONObject;

public interface x30_a {
    void a(String event, JSONObject params);
}
