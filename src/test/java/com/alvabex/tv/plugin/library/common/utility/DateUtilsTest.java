/*
 * Checks DateUtils' timestamp cutoff and its same-day comparisons against the default time zone's
 * calendar.
 */
package com.alvabex.tv.plugin.library.common.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void timestampsMustBeAfterTheCutoff() {
        // The cutoff is given in seconds and scaled to milliseconds; isValidTimestamp needs a
        // value strictly greater than it.
        long cutoff = 1681977600L * 1000L;
        assertFalse(DateUtils.isValidTimestamp(cutoff));
        assertTrue(DateUtils.isValidTimestamp(cutoff + 1));
        // The same number read as milliseconds is far below the cutoff, so a timestamp in seconds
        // is rejected.
        assertFalse(DateUtils.isValidTimestamp(1681977600L));
        assertNotNull(DateUtils.currentTimestampIfValid());
    }

    @Test
    public void sameDayComparesCalendarDaysWithOffset() {
        Calendar noon = Calendar.getInstance();
        // Noon keeps a one-day shift inside the neighbouring calendar day even across an hour of
        // daylight-saving change.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long today = noon.getTimeInMillis();
        assertTrue(DateUtils.isSameDayAsNow(today));
        assertFalse(DateUtils.isSameDayAsNow(today - DAY));
        // A timestamp one day ahead counts as today once shifted by one day; the Date overload
        // with the same offset rejects today's noon.
        assertTrue(DateUtils.isSameDayAsNowWithOffsetMillis(today + DAY, DAY));
        assertFalse(DateUtils.isSameDayAsNowWithOffset(new Date(today), DAY));
        assertFalse(DateUtils.isSameDayAsNowWithOffset(null, 0));

        noon.set(Calendar.HOUR_OF_DAY, 0);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        long midnight = noon.getTimeInMillis();
        // Same day reaches the last millisecond before the next midnight; midnight + DAY is
        // already the next day.
        assertTrue(DateUtils.isSameDay(midnight, midnight + DAY - 1, 0));
        assertFalse(DateUtils.isSameDay(midnight, midnight + DAY, 0));
    }
}
