package com.alvabex.tv.plugin.feed.widget;

import static com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest.press;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.feed.home.view.FeedPlayControlTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The exit dialog: BACK on the playing feed and BACK on the tab row open it; RIGHT moves to the stay button, whose OK
 * closes it with home still playing; OK on the exit button finishes home and stops the process.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void stayKeepsHomePlayingAndExitStopsTheProcess() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedPlayControlTest.playingFeed(activity);
        SimpleMediaView player = VideoContext.getVideoContext(activity).getSimpleMediaView();

        Dialog dialog = openExitDialog(window);
        press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT);
        press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        assertTrue(player.isPlaying());

        dialog = openExitDialog(window);
        press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** BACK until the exit dialog shows (the first brings the tab row), then gives its window the focus. */
    private static Dialog openExitDialog(View window) throws InterruptedException {
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof ExitRecDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            press(window, KeyEvent.KEYCODE_BACK);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitRecDialog && dialog.isShowing());
        focus(dialog.getWindow().getDecorView());
        return dialog;
    }

    private static void focus(View window) {
        ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
    }
}
