/*
 * Checks that formatTime rounds milliseconds to whole seconds and prints them as mm:ss with any
 * hours dropped, and that padTwoDigits pads single digits only.
 */
package com.alvabex.tv.plugin.eclive_specific.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatKtTest {

    @Test
    public void roundsToSecondsAndDropsHours() {
        assertEquals("00:00", TimeFormatKt.formatTime(499));
        // 500 ms rounds up to 1 s, while 499 ms rounds down to 0.
        assertEquals("00:01", TimeFormatKt.formatTime(500));
        assertEquals("01:05", TimeFormatKt.formatTime(65_000));
        assertEquals("01:00", TimeFormatKt.formatTime(59_600));
        // 3,660,000 ms is 61 minutes; the hour is dropped and 01:00 remains.
        assertEquals("01:00", TimeFormatKt.formatTime(3_660_000));
        assertEquals("07", TimeFormatKt.padTwoDigits(7));
        // A three-digit value is left as it is, not cut to two digits.
        assertEquals("100", TimeFormatKt.padTwoDigits(100));
    }
}
