// Replacement for the platform SDK's Logger, writing to android.util.Log.
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private static final String DEFAULT_TAG = "Logger";
    private static int sLogLevel = Log.WARN;

    private Logger() {
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static boolean debug() {
        return sLogLevel <= Log.DEBUG;
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (sLogLevel <= Log.VERBOSE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg, Throwable t) {
        if (sLogLevel <= Log.VERBOSE) {
            Log.v(tag, String.valueOf(msg), t);
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (sLogLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sLogLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, Throwable t) {
        if (sLogLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg), t);
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (sLogLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (sLogLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sLogLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sLogLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    /** Logs the throwable; in debug builds it is thrown again so that the mistake shows. */
    public static void throwException(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(DEFAULT_TAG, "throwException", t);
        if (debug()) {
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            throw new RuntimeException(t);
        }
    }
}
