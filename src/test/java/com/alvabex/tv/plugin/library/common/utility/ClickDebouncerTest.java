/*
 * Uses Robolectric's shadow clock to step ClickDebouncer.isAllowed through the edges of its 500 ms
 * window.
 */
package com.alvabex.tv.plugin.library.common.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickDebouncerTest {

    @Test
    public void rejectsClicksWithin500msOfTheLastOne() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The result is ignored; this call only sets the time of the last click.
        ClickDebouncer.isAllowed();
        ShadowSystemClock.advanceBy(Duration.ofMillis(501));
        assertTrue(ClickDebouncer.isAllowed());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Exactly 500 ms after the last allowed click is still rejected, so the window includes
        // its edge.
        assertFalse(ClickDebouncer.isAllowed());
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        // This is 900 ms after the last allowed click but only 400 ms after the rejected one, and
        // it is rejected: a rejected call also restarts the window.
        assertFalse(ClickDebouncer.isAllowed());
        ShadowSystemClock.advanceBy(Duration.ofMillis(501));
        assertTrue(ClickDebouncer.isAllowed());
    }
}
