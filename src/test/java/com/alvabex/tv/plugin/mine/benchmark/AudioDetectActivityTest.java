/*
 * Drives AudioDetectActivity with D-pad keys on a TV-sized landscape screen. OK on the focused
 * start control swaps the pre-test layout for the testing one. After a full stop and restart, the
 * pre-test layout is shown again, and BACK on it ends the activity with no dialog.
 */
package com.alvabex.tv.plugin.mine.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** OK on the audio test's start button hides the pre-test layout and leaves the testing one shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AudioDetectActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // The local API server is started only when no host is set yet, so a host set by an
        // earlier class or the command line is kept.
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void startShowsTheTestingLayout() throws Exception {
        AudioDetectActivity activity = Robolectric.buildActivity(AudioDetectActivity.class).setup().get();
        FeedNavigationTest.press(FeedNavigationTest.focusWindow(activity.getWindow().getDecorView()), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_before_test).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_testing).getVisibility());
    }

    @Test
    public void backOnThePreTestScreenShownAgainAfterAStopLeaves() throws Exception {
        ActivityController<AudioDetectActivity> controller = Robolectric.buildActivity(AudioDetectActivity.class).setup();
        AudioDetectActivity activity = controller.get();
        View window = FeedNavigationTest.focusWindow(activity.getWindow().getDecorView());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        // A whole pause-to-resume cycle after the test starts; the check below requires the
        // pre-test layout to be visible again on return.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_before_test).getVisibility());
        FeedNavigationTest.press(FeedNavigationTest.focusWindow(window), KeyEvent.KEYCODE_BACK);
        // BACK must leave at once: a null latest dialog shows no confirmation was opened, and
        // isFinishing shows the activity is ending.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
