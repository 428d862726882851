package com.alvabex.tv.plugin.voice.audiofocus;

import static org.junit.Assert.assertTrue;

import com.alvabex.utility.GlobalHandler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Releasing audio focus leaves the work that other parts of the app posted on the shared main
 * handler in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AudioFocusReleaseTest {

    @Test
    public void releaseKeepsOtherPostedWork() {
        AtomicBoolean ran = new AtomicBoolean();
        GlobalHandler.getMainHandler().postDelayed(() -> ran.set(true), 500);

        new AudioFocusController().release();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(ran.get());
    }
}
