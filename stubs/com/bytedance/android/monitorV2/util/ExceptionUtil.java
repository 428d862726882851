// Stand-in for the hybrid monitor's ExceptionUtil (crash upload): logs the exception and uploads nothing.
package com.bytedance.android.monitorV2.util;

import android.util.Log;

public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static void handleException(Throwable throwable) {
        if (throwable != null) {
            Log.w("HybridMonitor", "handled", throwable);
        }
    }
}
