// Stand-in for the platform SDK's ExceptionMonitor: "should not happen" reports are logged, not uploaded.
package com.bytedance.article.common.monitor.stack;

import android.util.Log;

import java.util.Map;

public final class ExceptionMonitor {
    private static final String TAG = "ExceptionMonitor";

    private ExceptionMonitor() {
    }

    public static void ensureNotReachHere() {
        Log.w(TAG, "ensureNotReachHere", new Throwable());
    }

    public static void ensureNotReachHere(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void ensureNotReachHere(Throwable t) {
        Log.w(TAG, "ensureNotReachHere", t);
    }

    public static void ensureNotReachHere(Throwable t, String message) {
        Log.w(TAG, String.valueOf(message), t);
    }

    public static void ensureNotReachHere(Throwable t, String message, Map<String, String> extra) {
        Log.w(TAG, message + (extra == null ? "" : " " + extra), t);
    }
}
