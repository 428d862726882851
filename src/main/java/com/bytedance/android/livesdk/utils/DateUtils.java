/*
 * Keeps static date and time formatters and a process-wide time offset that setTimeOffset
 * replaces.
 */
package com.bytedance.android.livesdk.utils;

import java.text.SimpleDateFormat;

public class DateUtils {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Volatile, so a value set on one thread is seen by reads on other threads.
     */
    private static volatile long timeOffset = 0;

    public static void setTimeOffset(long offset) {
        timeOffset = offset;
    }
}
