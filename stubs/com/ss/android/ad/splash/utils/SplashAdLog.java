// Stand-in for the splash ad SDK's logger, written on android.util.Log.
package com.ss.android.ad.splash.utils;

import android.util.Log;

public class SplashAdLog {
    private static final String TAG = "SplashAdSdk";

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logInfo(long adId, String message) {
        Log.i(TAG, adId + ": " + message);
    }

    public static void logWarn(long adId, String message) {
        Log.w(TAG, adId + ": " + message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
