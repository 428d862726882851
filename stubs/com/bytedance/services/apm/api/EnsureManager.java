// Stand-in for the APM SDK's EnsureManager: "should not happen" reports are logged, not uploaded.
package com.bytedance.services.apm.api;

import android.util.Log;

public final class EnsureManager {
    private static final String TAG = "EnsureManager";

    private EnsureManager() {
    }

    public static boolean ensureNotReachHere(String message) {
        Log.w(TAG, String.valueOf(message));
        return false;
    }

    public static boolean ensureNotReachHere(Throwable t, String message) {
        Log.w(TAG, String.valueOf(message), t);
        return false;
    }
}
