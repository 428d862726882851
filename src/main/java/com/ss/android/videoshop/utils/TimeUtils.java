package com.ss.android.videoshop.utils;

/**
 * Turns a playback position into a share of the duration. A duration of 0 or less gives 0.
 */
public class TimeUtils {

    public static int timeToPercent(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        return (int) (position * 100 / duration);
    }

    public static int timeToPercent(int position, int duration) {
        return timeToPercent((long) position, (long) duration);
    }

    public static float timeToFloatPercent(long position, long duration) {
        if (duration <= 0) {
            return 0f;
        }
        return position * 100f / duration;
    }

    public static float timeToFloatPercent(int position, int duration) {
        return timeToFloatPercent((long) position, (long) duration);
    }
}
