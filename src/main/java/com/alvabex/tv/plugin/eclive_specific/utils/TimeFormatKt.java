/*
 * Formats milliseconds as zero-padded "mm:ss", rounding to the nearest second and dropping whole
 * hours, e.g. 3,725,000 ms gives "02:05".
 */
package com.alvabex.tv.plugin.eclive_specific.utils;

import kotlin.math.MathKt;

public final class TimeFormatKt {
    public static final String formatTime(long mills) {
        int durationSec = MathKt.roundToInt(((double) mills) / 1000);
        long minute = (durationSec % 3600) / 60;
        long second = durationSec % 60;
        return padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    public static final String padTwoDigits(long num) {
        return String.valueOf(num < 10 ? "0" + num : num);
    }
}
