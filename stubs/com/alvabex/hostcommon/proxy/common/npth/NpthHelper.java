// Stand-in for the host app's NpthHelper (crash reporting): keeps the tags, uploads nothing.
package com.alvabex.hostcommon.proxy.common.npth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NpthHelper {
    private static final Map<String, String> TAGS = new ConcurrentHashMap<>();
    private static final Map<Integer, String> SDKS = new ConcurrentHashMap<>();

    private NpthHelper() {
    }

    public static void registerTag(String key, String value) {
        if (key != null && value != null) {
            TAGS.put(key, value);
        }
    }

    public static void registerSDK(int sdkId, String version) {
        if (version != null) {
            SDKS.put(sdkId, version);
        }
    }
}
