// Stand-in for the live SDK's pull-stream service: hands out the player monitor, which reports to nobody.
package com.bytedance.android.live.livepullstream.service;

import org.json.JSONObject;

public class PullStreamService {
    private static final PullStreamService INSTANCE = new PullStreamService();
    private final PlayerMonitor monitor = new PlayerMonitor();

    public static PullStreamService getInstance() {
        return INSTANCE;
    }

    public PlayerMonitor getPlayerMonitor() {
        return monitor;
    }

    public static class PlayerMonitor {
        public void logEvent(JSONObject event, boolean sync) {
        }
    }
}
