/*
 * Rate-limits calls for the whole process: a call within 500 ms of the previous one is refused,
 * and every call, refused or not, restarts that window.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.os.SystemClock;

public class ClickDebouncer {
    private static long lastCallTime = 0;

    public static boolean isAllowed() {
        final long thisCallTime = SystemClock.uptimeMillis();
        final long massSpan = thisCallTime - lastCallTime;
        lastCallTime = thisCallTime;
        return !(massSpan <= 500);
    }
}
