// Stand-in for the live SDK's logger, written on android.util.Log.
package com.bytedance.android.live.core.log;

import android.util.Log;

public class LiveLogger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }

    public static void logStackTrace(int priority, String tag, StackTraceElement[] trace) {
        StringBuilder text = new StringBuilder();
        if (trace != null) {
            for (StackTraceElement element : trace) {
                text.append("\tat ").append(element).append('\n');
            }
        }
        Log.println(priority, tag, text.toString());
    }
}
