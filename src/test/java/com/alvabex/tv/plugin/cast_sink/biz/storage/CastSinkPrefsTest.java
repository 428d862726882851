/*
 * Values written through the CastSinkPrefs singleton read back unchanged: a count of 3 and a guide
 * flag of false.
 */
package com.alvabex.tv.plugin.cast_sink.biz.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastSinkPrefsTest {

    @Test
    public void castCountAndDismissedGuideAreKept() {
        CastSinkPrefs.INSTANCE.setCastCount(3);
        CastSinkPrefs.INSTANCE.setShowListPlayGuide(false);
        assertEquals(3, CastSinkPrefs.INSTANCE.getCastCount());
        assertFalse(CastSinkPrefs.INSTANCE.getShowListPlayGuide());
    }
}
