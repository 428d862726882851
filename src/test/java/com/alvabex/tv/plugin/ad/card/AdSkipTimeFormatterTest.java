/*
 * Checks that the skip countdown's text pads seconds to two digits before 秒, and leaves three
 * digits whole. The spannable form must read the same as the plain one.
 */
package com.alvabex.tv.plugin.ad.card;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSkipTimeFormatterTest {

    @Test
    public void padsSecondsToTwoDigitsInBothForms() {
        assertEquals("05秒", AdSkipTimeFormatter.formatSeconds(5));
        assertEquals("120秒", AdSkipTimeFormatter.formatSeconds(120));
        // These values cover zero, padding, the largest two-digit value and a three-digit one.
        for (int s : new int[]{0, 5, 59, 120}) {
            assertEquals(AdSkipTimeFormatter.formatSeconds(s),
                    AdSkipTimeFormatter.formatSpannableSeconds(s).toString());
        }
    }
}
