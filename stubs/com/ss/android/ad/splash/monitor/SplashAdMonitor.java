// Stand-in for the splash ad SDK's event monitor: reports to nobody.
package com.ss.android.ad.splash.monitor;

import org.json.JSONObject;

public class SplashAdMonitor {
    private static final SplashAdMonitor INSTANCE = new SplashAdMonitor();

    public static SplashAdMonitor getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String event, int status, JSONObject extra) {
    }
}
