/*
 * Compares the calendar days of epoch-millisecond times after shifting them by an offset, and
 * checks that a timestamp lies past a fixed lower bound. Day fields come from the deprecated Date
 * getters, so they follow the device's default time zone.
 */
package com.alvabex.tv.plugin.library.common.utility;

import com.alvabex.hostcommon.proxy.utils.ALog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

    public static boolean isSameDayAsNowWithOffset(Date datetime, long timeMillis) {
        if (datetime == null) {
            return false;
        }
        // The offset moves "now" before its day fields are read, so an offset of 86400000 asks
        // whether datetime falls on tomorrow's date.
        Date now = new Date(System.currentTimeMillis() + timeMillis);
        return datetime.getYear() == now.getYear() && datetime.getMonth() == now.getMonth() && datetime.getDate() == now.getDate();
    }

    public static boolean isSameDayAsNow(long targetTimeMillis) {
        return isSameDayAsNowWithOffsetMillis(targetTimeMillis, 0);
    }

    public static boolean isSameDayAsNowWithOffsetMillis(long targetTimeMillis, long offsetMillis) {
        Date targetDatetime = new Date(targetTimeMillis);
        return isSameDayAsNowWithOffset(targetDatetime, offsetMillis);
    }

    public static boolean isSameDay(long timeMillis1, long timeMillis2, long timeZoneOffsetMillis) {
        // Both times get the same shift before their day fields are read, which moves the day
        // boundary for both alike.
        Date date1 = new Date(timeMillis1 + timeZoneOffsetMillis);
        Date date2 = new Date(timeMillis2 + timeZoneOffsetMillis);
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate();
    }

    /**
     * 当前时间戳合理(>2023-04-21)时返回当前时间戳, 否则返回null
     */
    public static Long currentTimestampIfValid() {
        long ts = System.currentTimeMillis();
        return (isValidTimestamp(ts)) ? ts : null;
    }

    public static boolean isValidTimestamp(long timestamp) {
        // The bound is multiplied by 1000L, so the product is computed as a long in milliseconds
        // rather than as an overflowing int. Values at or below it are logged and rejected.
        boolean isLegal = timestamp > 1681977600 * 1000L;
        if (!isLegal) {
            ALog.e("DateUtils", "发现了一个不合理的时间戳：" + timestamp);
        }
        return isLegal;
    }
}
