package com.alvabex.tv.plugin.library.common.utility;

public final class MathUtils {

    private MathUtils() {
    }

    /** A count as shown on buttons: plain below 10000, then in 万 / 亿, e.g. 12345 -> "1.2万". */
    public static String getCountString(long count) {
        return NumberFormatUtils.formatCountChinese(count);
    }
}
