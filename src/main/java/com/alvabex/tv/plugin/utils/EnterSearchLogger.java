/*
 * Keeps the last entry time in a static field and logs each entry's time and the gap since the
 * last one, only when Logger.debug() is true.
 */
package com.alvabex.tv.plugin.utils;

import com.bytedance.common.utility.Logger;

/**
 * Logs each entry into search, with the time since the previous one.
 */
public final class EnterSearchLogger {

    private static final String TAG = "EnterSearchLogger";
    private static long sLastEnterTime;

    private EnterSearchLogger() {
    }

    public static void logEnterSearch() {
        long now = System.currentTimeMillis();
        // The first entry has no stored time, so it reports -1.
        long sinceLast = sLastEnterTime == 0 ? -1 : now - sLastEnterTime;
        sLastEnterTime = now;
        if (Logger.debug()) {
            Logger.d(TAG, "enter search at " + now + ", since last " + sinceLast + " ms");
        }
    }
}
