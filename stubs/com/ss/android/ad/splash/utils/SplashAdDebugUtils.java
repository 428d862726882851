// Stand-in for the splash ad SDK's debug log switch, written on android.util.Log.
package com.ss.android.ad.splash.utils;

import android.util.Log;

public class SplashAdDebugUtils {
    private static volatile int debugLevel = Log.ERROR;

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static int getDebugLevel() {
        return debugLevel;
    }

    public static void warn(String tag, String message) {
        if (debugLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }
}
