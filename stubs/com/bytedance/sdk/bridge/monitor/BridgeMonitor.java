// Stand-in for the bridge SDK's BridgeMonitor (analytics): counts the events it is given and reports to nobody.
package com.bytedance.sdk.bridge.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class BridgeMonitor {
    public static final BridgeMonitor INSTANCE = new BridgeMonitor();

    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private BridgeMonitor() {
    }

    public void monitorEvent(int status, String event, JSONObject category, JSONObject extra) {
        String key = event + "#" + status;
        AtomicInteger count = counts.get(key);
        if (count == null) {
            count = new AtomicInteger();
            counts.put(key, count);
        }
        count.incrementAndGet();
    }

    public int getCount(String event, int status) {
        AtomicInteger count = counts.get(event + "#" + status);
        return count == null ? 0 : count.get();
    }
}
