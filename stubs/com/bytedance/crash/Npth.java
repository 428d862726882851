// Stand-in for the crash SDK (Npth): keeps the tags, user data and callbacks it is given; crashes
// are not caught or uploaded.
package com.bytedance.crash;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Npth {
    public static final class ConfigManager {
        private volatile boolean debugMode;

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public boolean isDebugMode() {
            return debugMode;
        }
    }

    private static final ConfigManager sConfigManager = new ConfigManager();
    private static final Map<String, String> sTags = new ConcurrentHashMap<>();
    private static final Map<Integer, String> sSdks = new ConcurrentHashMap<>();
    private static final List<AttachUserData> sUserData = new CopyOnWriteArrayList<>();
    private static final List<ICrashCallback> sCallbacks = new CopyOnWriteArrayList<>();
    private static volatile boolean sInitialized;

    private Npth() {
    }

    public static void init(Context context, Object commonParams, boolean javaCrash, boolean nativeCrash, boolean anr) {
        sInitialized = true;
    }

    public static boolean isInit() {
        return sInitialized;
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }

    public static void addTag(String key, String value) {
        if (key != null && value != null) {
            sTags.put(key, value);
        }
    }

    public static void registerSdk(int aid, String version) {
        if (version != null) {
            sSdks.put(aid, version);
        }
    }

    public static void addAttachUserData(AttachUserData data, CrashType type) {
        if (data != null) {
            sUserData.add(data);
        }
    }

    public static void registerCrashCallback(ICrashCallback callback, CrashType type) {
        if (callback != null) {
            sCallbacks.add(callback);
        }
    }
}
