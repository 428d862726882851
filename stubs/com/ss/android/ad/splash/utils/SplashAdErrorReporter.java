// Stand-in for the splash ad SDK's debug error reporter: writes the error to the log.
package com.ss.android.ad.splash.utils;

import android.util.Log;

public class SplashAdErrorReporter {
    public static void report(String error) {
        Log.e("SplashAdSdk", error);
    }
}
