// Stand-in for the Wasu video SDK's logger, written on android.util.Log.
package com.nornezo.sdk2third.utils;

import android.util.Log;

public class AppLog {
    private static final String TAG = "WasuSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void testOnly(String label, String message) {
        Log.v(TAG, label + message);
    }

    public static void showExternalCall(String call, String args) {
        Log.i(TAG, "external call " + call + ": " + args);
    }
}
