// Stand-in for the splash ad SDK's (obfuscated) event hook: the SDK's own events handed to the host's event log.
package com.ss.android.ad.splash;

import org.json.JSONObject;

public interface x30_m {
    void a(String tag, String label, long group, long relId, JSONObject params);

    void a(com.ss.android.ad.splash.a.x30_a event);
}
