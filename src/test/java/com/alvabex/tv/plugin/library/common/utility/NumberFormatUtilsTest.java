/*
 * Lists expected strings for NumberFormatUtils' count, heat, number-string and duration
 * formatting, and checks its isWithin time window.
 */
package com.alvabex.tv.plugin.library.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberFormatUtilsTest {

    @Test
    public void countsSwitchToTenThousandsAndHundredMillions() {
        // Below 10,000 the digits stay as they are. Larger counts are divided by ten thousand (万)
        // or a hundred million (亿): 12345 → 1.2万, 20000 → 2万 with no .0, 1234567 → 123万, 123456789
        // → 1.2亿.
        assertEquals("9999", NumberFormatUtils.formatCountChinese(9999));
        assertEquals("1.2万", NumberFormatUtils.formatCountChinese(12345));
        assertEquals("2万", NumberFormatUtils.formatCountChinese(20000));
        assertEquals("123万", NumberFormatUtils.formatCountChinese(1234567));
        assertEquals("1.2亿", NumberFormatUtils.formatCountChinese(123456789));
        assertEquals("2亿", NumberFormatUtils.formatCountChinese(200000000));
        // A negative count gives an empty string.
        assertEquals("", NumberFormatUtils.formatCountChinese(-1));

        // formatCount follows the same ten-thousand rule with a w suffix.
        assertEquals("1.2w", NumberFormatUtils.formatCount(12345));
        assertEquals("2w", NumberFormatUtils.formatCount(20000));
        assertEquals("", NumberFormatUtils.formatCount(-5));
        // formatHeat adds 热度 after the ten-thousand form.
        assertEquals("2万热度", NumberFormatUtils.formatHeat(20000));
        assertEquals("1.5万热度", NumberFormatUtils.formatHeat(15000));
    }

    @Test
    public void unparsableNumberStringGivesEmpty() {
        // The string is parsed and then formatted like formatCountChinese; a string that does not
        // parse, or null, gives an empty string.
        assertEquals("1.2万", NumberFormatUtils.formatNumberString("12345"));
        assertEquals("", NumberFormatUtils.formatNumberString("12a"));
        assertEquals("", NumberFormatUtils.formatNumberString(null));
    }

    @Test
    public void durationShowsHoursOnlyWhenPresent() {
        // 65 s → 01:05; 3725 s = 1 h 2 min 5 s → 01:02:05; 36000 s = 10 h → 10:00:00.
        assertEquals("01:05", NumberFormatUtils.formatDuration(65));
        assertEquals("01:02:05", NumberFormatUtils.formatDuration(3725));
        assertEquals("10:00:00", NumberFormatUtils.formatDuration(36000));
        // now is within 60 s of itself; two minutes ago is outside a 60 s window.
        assertTrue(NumberFormatUtils.isWithin(System.currentTimeMillis(), 60000));
        assertFalse(NumberFormatUtils.isWithin(System.currentTimeMillis() - 120000, 60000));
    }
}
