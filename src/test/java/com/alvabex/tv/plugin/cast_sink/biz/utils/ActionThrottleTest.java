/*
 * Traces ActionThrottle.isIntervalElapsed against Robolectric's controllable clock with a 1000 ms
 * interval.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils;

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
public class ActionThrottleTest {

    @Test
    public void passesOnlyAfterMoreThanTheIntervalSinceTheLastCheck() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The result of this call is not asserted; it sets the time the next check measures from.
        ActionThrottle.isIntervalElapsed(1000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        assertTrue(ActionThrottle.isIntervalElapsed(1000));
        // A check made right after a pass is rejected.
        assertFalse(ActionThrottle.isIntervalElapsed(1000));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // Exactly 1000 ms is not more than the interval, so the check fails.
        assertFalse(ActionThrottle.isIntervalElapsed(1000));
        // the rejected check above restarted the interval
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // Only 600 ms have passed since the rejected check, which counts as the new start.
        assertFalse(ActionThrottle.isIntervalElapsed(1000));
    }
}
