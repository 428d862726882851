package com.alvabex.tv.plugin.video;

import static org.junit.Assert.assertTrue;

import com.alvabex.tv.plugin.common.settings.PluginSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Peak hours are given on the GMT+8 clock: on a device set to another zone, the current GMT+8 minute inside a peak
 * range is peak time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PeakTimeZoneTest {
    @Test
    public void peakRangeIsReadOnTheGmt8Clock() {
        TimeZone deviceZone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-4:00"));
            SimpleDateFormat gmt8 = new SimpleDateFormat("HH:mm");
            gmt8.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            long now = System.currentTimeMillis();
            String start = gmt8.format(new Date(now - 60_000));
            String end = gmt8.format(new Date(now + 120_000));
            // a range across midnight is given as two
            String range = start.compareTo(end) < 0 ? start + "-" + end : start + "-23:59;00:00-" + end;
            // the same range on each of the 7 days
            String week = String.join(",", range, range, range, range, range, range, range);
            PluginSettings.inst().mHolidayTime.set("");
            PluginSettings.inst().mPeakTime.set(week);
            assertTrue(VideoUtils.isPeakTime());
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
