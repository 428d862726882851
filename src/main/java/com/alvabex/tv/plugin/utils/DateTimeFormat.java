/*
 * Turns timestamps into display text. format gives a relative age such as minutes, hours or days
 * ago. It uses unit strings loaded once from resources into a singleton made by getInstance. The
 * static helpers need no instance: they parse "year/month/day" text to midnight millis, split
 * millis into year, month and day, print absolute dates, and render a seconds count as mm:ss or
 * hh:mm:ss.
 */
package com.alvabex.tv.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alvabex.tv.plugin.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFormat {
    /**
     * Set once by getInstance and then shared.
     */
    private static DateTimeFormat mInstance;

    /**
     * SimpleDateFormat is not thread-safe, so getDataTime locks on this shared instance.
     */
    private static final SimpleDateFormat mDateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Unit suffixes read from resources once; format appends one to a count, e.g. 5 + mTimeMinute.
     */
    final String mTimeMinute;
    final String mTimeHour;
    final String mTimeNow;
    final String mTimeDay;
    final String mTimeWeek;
    final String mTimeMonth;
    final String mTimeYear;


    public DateTimeFormat(Context ctx) {
        mTimeMinute = ctx.getString(R.string.ss_time_minute);
        mTimeHour = ctx.getString(R.string.ss_time_hour);
        mTimeNow = ctx.getString(R.string.ss_time_now);
        mTimeDay = ctx.getString(R.string.ss_time_day);
        mTimeWeek = ctx.getString(R.string.ss_time_week);
        mTimeMonth = ctx.getString(R.string.ss_time_month);
        mTimeYear = ctx.getString(R.string.ss_time_year);
    }

    public static DateTimeFormat getInstance(Context ctx) {
        if (null == mInstance) {
            synchronized (DateTimeFormat.class) {
                if (null == mInstance) {
                    // The application context is used so the shared instance does not keep a
                    // caller's Activity alive.
                    mInstance = new DateTimeFormat(ctx.getApplicationContext());
                }
            }
        }

        return mInstance;
    }

    public String format(long time) {
        // Elapsed whole seconds; a time in the future gives a negative value, which lands in the
        // first branch and returns mTimeNow.
        long dseconds = (System.currentTimeMillis() - time) / 1000;

        if (dseconds < 60) { // 1分钟以内
            return mTimeNow;
        } else if (dseconds < 60 * 60) { // 1小时以内
            return dseconds / 60 + mTimeMinute;
        } else if (dseconds < 60 * 60 * 24) { // 1天以内
            return dseconds / (60 * 60) + mTimeHour;
        } else if (dseconds < 60 * 60 * 24 * 7) { // 7天以内
            return dseconds / (60 * 60 * 24) + mTimeDay;
        } else if (dseconds < 60 * 60 * 24 * 7 * 4) { // 4周以内
            return dseconds / (60 * 60 * 24 * 7) + mTimeWeek;
        } else if (dseconds < 60 * 60 * 24 * 365) { // 一年以内
            // Months count 30-day units but this branch starts at 28 days, so 28 or 29 days give 0
            // and are shown as 1; 300 days give 10.
            long month = dseconds / (60 * 60 * 24 * 30);
            return ((0 == month) ? 1 : month) + mTimeMonth;
        } else { // 一年以上
            // Whole 365-day years, e.g. 800 days gives 2.
            return dseconds / (60 * 60 * 24 * 365) +
                    mTimeYear;
        }
    }


    /**
     * Parses a "year/month/day" string into the millis of that day's midnight.
     */
    public static long convertStringToTime(String time) {
        Calendar calendar= Calendar.getInstance();
        // If a part is not a number, parsing stops there and that part and the later ones stay 0;
        // if every part present parses but there are fewer than three, the index error is not
        // caught.
        String[] data = time.split("/");

        int year = 0;
        int month = 0;
        int date = 0;

        try {
            year = Integer.parseInt(data[0]);
            // Calendar months are zero-based, so "2020/3/5" sets MONTH to 2.
            month = Integer.parseInt(data[1]) - 1;
            date = Integer.parseInt(data[2]);
        } catch (NumberFormatException numberFormatException) {
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        // Clearing the time fields makes the result midnight in the default time zone; otherwise
        // the current clock time from getInstance would remain.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static int[] convertTimeToIntArray(long time) {
        Calendar calendar = Calendar.getInstance();

        // 0 is treated as unset and yields today's date, not the epoch; the returned month is
        // zero-based.
        if (time != 0) {
            calendar.setTime(new Date(time));
        }

        return new int[] {
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
        };
    }

    public static String getDataTime(long time) {
        synchronized (mDateFormat) {
            return mDateFormat.format(new Date(time));
        }
    }

    public static String getOnlineTime(long time) {
        // 0 means no launch time is set yet.
        if (time == 0) {
            return "即将上线";
        }

        // A new formatter on each call keeps callers on different threads from sharing one
        // SimpleDateFormat.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdf.format(new Date(time)) + "上线";
    }

    public static String getOnlineCustomTime(long time) {
        if (time == 0) {
            return "即将上线";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdf.format(new Date(time)) + "正式上线";
    }

    public static String getTimeString(long time_s) {
        // time_s is in seconds: 3725 gives 01:02:05, while 125 gives 02:05 because zero hours
        // leave hour_format empty.
        long hour = time_s / 60 / 60;
        String time_show = "";
        String hour_format = "";
        if (hour > 0) {
            // Hours of 100 or more are printed in full.
            hour_format = hour >= 10 ? String.valueOf(hour) : "0" + hour;
        }   //小时
        long min = (time_s - hour * 60 * 60) / 60;      //分
        String min_format = "";
        if (min >= 10)
            min_format = String.valueOf(min);
        else
            min_format = "0" + min;
        long sec = time_s % 60;     //秒
        String sec_format = "";

        if (sec >= 10)
            sec_format = String.valueOf(sec);
        else
            sec_format = "0" + sec;

        if (TextUtils.isEmpty(hour_format))
            time_show = min_format + ":" + sec_format;
        else
            time_show = hour_format + ":" + min_format + ":" + sec_format;
        return time_show;
    }
}
