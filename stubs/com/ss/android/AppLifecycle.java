// Replacement for the platform SDK's AppLifecycle: whether this process is in the foreground.
package com.ss.android;

import android.app.ActivityManager;

public final class AppLifecycle {
    private AppLifecycle() {
    }

    public static boolean isInForeground() {
        try {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        } catch (Throwable t) {
            return false;
        }
    }
}
