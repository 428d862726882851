// Stand-in for the splash ad SDK's logger, written on android.util.Log.
package com.ss.android.ad.splash.util;

import android.util.Log;

public class SplashLogger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
