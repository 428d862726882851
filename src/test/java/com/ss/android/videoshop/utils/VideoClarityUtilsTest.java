/*
 * Checks that the stream name "2k" maps to clarity 6 and to the definition label "超清".
 */
package com.ss.android.videoshop.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoClarityUtilsTest {

    @Test
    public void twoKStreamHasItsClarity() {
        assertEquals(6, VideoClarityUtils.getClarity("2k"));
        assertEquals("超清", VideoClarityUtils.getDefinitionStr("2k"));
    }
}
