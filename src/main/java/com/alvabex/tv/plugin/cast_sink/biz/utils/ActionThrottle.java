package com.alvabex.tv.plugin.cast_sink.biz.utils;

import android.os.SystemClock;

public final class ActionThrottle {

    /**
     * This api is NOT thread safe.
     * <p>
     * Every check records the current time, whether or not the interval has elapsed.
     */
    public static final ActionThrottle INSTANCE = new ActionThrottle();

    /**
     * Shared by all callers, so one check resets the interval for everyone.
     */
    private static long lastTickMillis = 0L;

    private ActionThrottle() {
    }

    public static boolean isIntervalElapsed(long duration) {
        long now = SystemClock.uptimeMillis();
        long delta = now - lastTickMillis;
        lastTickMillis = now;
        // Returns true only when strictly more than duration ms passed since the previous check;
        // the first call compares against 0.
        return delta > duration;
    }

}
