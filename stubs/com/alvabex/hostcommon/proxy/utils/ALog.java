// Stand-in for the host app's ALog (file logger): writes to android.util.Log and keeps no files.
package com.alvabex.hostcommon.proxy.utils;

import android.util.Log;

public final class ALog {
    private ALog() {
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static String getLogDirPath() {
        return null;
    }

    public static void flush() {
    }

    public static void forceLogSharding() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
