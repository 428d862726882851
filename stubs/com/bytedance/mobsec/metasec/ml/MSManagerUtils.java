// Stand-in for the security SDK's entry point: one MSManager per app id, made by init().
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MSManagerUtils {
    private static final Map<String, MSManager> sManagers = new ConcurrentHashMap<>();

    private MSManagerUtils() {
    }

    public static MSManager init(Context context, MSConfig config) {
        if (config == null || config.appId == null) {
            return null;
        }
        MSManager manager = new MSManager(config);
        sManagers.put(config.appId, manager);
        return manager;
    }

    /** The manager made by init() for the app id, or null before init. */
    public static MSManager get(String appId) {
        return appId == null ? null : sManagers.get(appId);
    }
}
