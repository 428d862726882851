/*
 * Builds a Robolectric HomeActivity, brings it to a playing feed through
 * FeedPlayControlTest.playingFeed, then opens the exit dialog with openExitDialog. After that, key
 * presses go to the dialog's decor view, not home's window. The first test checks what each button
 * does to the player, the activity and the process. The second waits for the recommended row, then
 * checks the PlayerActivity intent that one of its items starts.
 */
package com.alvabex.tv.plugin.feed.widget;

import static com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.FeedPlayControlTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.video.video.PlayerActivity;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * The exit dialog: BACK on the playing feed and BACK on the tab row open it; RIGHT moves to the stay button, whose OK
 * closes it with home still playing; OK on the exit button finishes home and stops the process. UP from the buttons
 * reaches the videos the server recommends (the homepage feed's, focus on the second), and OK on one plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogFromHomeTest {
    /**
     * Points the plug-in's API at the local server only when no host is set yet, so a host given
     * from outside, or set by an earlier class in the same JVM, is kept.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stayKeepsHomePlayingAndExitStopsTheProcess() throws Exception {
        // Keys move focus reliably only outside touch mode, so it is turned off before home is
        // built and the DPAD presses can hand focus to the dialog's buttons.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedPlayControlTest.playingFeed(activity);
        SimpleMediaView player = VideoContext.getVideoContext(activity).getSimpleMediaView();

        Dialog dialog = openExitDialog(window);
        press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT);
        // The dialog opens with focus on the exit button, so after RIGHT the focused view is the
        // stay button.
        TextView stay = (TextView) dialog.getWindow().getDecorView().findFocus();
        assertTrue(FeedNavigationTest.readsOn(stay, stay, 6, stay.getHeight() / 2)); // its word reads on the light focus box
        press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        // The same player taken before the dialog opened must still be playing after stay.
        assertTrue(player.isPlaying());

        // On a fresh dialog the focus is on exit again, so OK at once picks exit.
        dialog = openExitDialog(window);
        press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        // A second of main-looper time lets the work queued by the click run before finish and the
        // kill are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void upReachesTheRecommendedVideosAndOkPlaysOne() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedPlayControlTest.playingFeed(activity);
        // The local server numbers a category's videos by index, so the second 推荐 video's group id
        // is this one's plus one.
        StreamBean playing = HomeActivityStartTest.playingStream();

        View dialog = openExitDialog(window).getWindow().getDecorView();
        // Recommendations load from the server; this waits up to 5 s (50 × 100 ms) for the second
        // one to show.
        for (int i = 0; i < 50 && !HistoryFromHomeTest.shows(dialog, "推荐 · 第 2 条视频"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        press(dialog, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(HistoryFromHomeTest.shows(dialog.findFocus(), "推荐 · 第 2 条视频"));
        // Drains earlier starts so the next started intent is the one the OK press causes.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // activities the start itself opened
        }
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        // The chosen video's group id travels as a string extra.
        assertEquals(String.valueOf(playing.getGroup_id() + 1), started.getStringExtra("group_id_use_activity"));
    }

    /** BACK until the exit dialog shows (the first brings the tab row), then gives its window the focus. */
    private static Dialog openExitDialog(View window) throws InterruptedException {
        // At most three BACK presses: from the playing feed the first only brings up the tab row;
        // the loop stops as soon as an ExitRecDialog is showing.
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof ExitRecDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            press(window, KeyEvent.KEYCODE_BACK);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitRecDialog && dialog.isShowing());
        FeedNavigationTest.focusWindow(dialog.getWindow().getDecorView());
        return dialog;
    }
}
