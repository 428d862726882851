package com.alvabex.tv.plugin.mine.benchmark;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.annotation.Config;

/** OK on the audio test's start button hides the pre-test layout and leaves the testing one shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AudioDetectActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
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
}
