/*
 * Global 500 ms gate on clicks that shares one timestamp across all callers.
 */
package com.alvabex.commonui.click;

import android.os.SystemClock;

public class ClickIntervalChecker {
    /**
     * 上次点击的时间
     */
    private static long sLastClickTime = 0;

    /**
     * 判断两次点击的间隔是否大于500ms
     */
    public static boolean isClickIntervalPassed() {
        long now = SystemClock.uptimeMillis();
        boolean passed = ((now - sLastClickTime) > 500);
        // Updated even when a click is rejected, so taps 300 ms apart keep failing after the
        // first.
        sLastClickTime = now;
        return passed;
    }
}
