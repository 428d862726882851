// Replacement for the gecko updater's ExceptionUtils: rethrows in debug builds, only logs otherwise.
package com.bytedance.geckox.utils;

import android.util.Log;

public final class ExceptionUtils {
    private static volatile boolean sDebug;

    private ExceptionUtils() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void throwIfDebug(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (sDebug) {
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }
            throw new RuntimeException(throwable);
        }
        Log.w("gecko", "suppressed", throwable);
    }
}
