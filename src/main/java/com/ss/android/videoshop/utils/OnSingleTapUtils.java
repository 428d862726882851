/*
 * Rejects taps that come within 500 ms of the previous call, using one static uptime stamp shared
 * by all callers.
 */
package com.ss.android.videoshop.utils;

import android.os.SystemClock;

/**
 * 防止点击抖动的工具类
 */

public class OnSingleTapUtils {
    private static long sLastClickTime = 0L;

    private static final long MIN_CLICK_INTERVAL = 500;

    public static boolean isSingleTap() {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - sLastClickTime;
        // The stamp updates even on a rejected tap, so taps every 400 ms are all rejected.
        sLastClickTime = currentClickTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return false;
        }
        return true;
    }
}
