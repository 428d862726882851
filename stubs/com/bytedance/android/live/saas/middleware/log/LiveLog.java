// Stand-in for the live SDK's middleware logger, written on android.util.Log.
package com.bytedance.android.live.saas.middleware.log;

import android.util.Log;

public class LiveLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
