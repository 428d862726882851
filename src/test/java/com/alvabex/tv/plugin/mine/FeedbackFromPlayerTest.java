package com.alvabex.tv.plugin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.FeedPlayControlTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.widget.TvBorderTextView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The player's More → Feedback opens the feedback page; OK on its first item submits it, the server files it and the
 * page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFromPlayerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void submittingAnItemShowsTheSuccessMessage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedPlayControlTest.playingFeed(home);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // activities the start itself opened
        }
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        // down through the control layer's rows to the More row (the last), and left along it to its Feedback button
        for (int i = 0; i < 10 && !(window.findFocus() instanceof CommonButton
                && home.getString(R.string.feed_back).equals(String.valueOf(((CommonButton) window.findFocus()).getDescString()))); i++) {
            View above = window.findFocus();
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
            if (window.findFocus() == above) {
                FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(UserFeedbackActivity.class.getName(), started == null ? null : started.getComponent().getClassName());

        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, started).setup().get();
        View page = FeedNavigationTest.focusWindow(feedback.getWindow().getDecorView());
        MineFromHomeTest.idle(5);
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            MineFromHomeTest.idle(1);
        }
        assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());

        // down past the items to the labelled help buttons, and right along them
        for (int i = 0; i < 3 && !(page.findFocus() instanceof TvBorderTextView); i++) {
            FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        TextView help = (TextView) page.findFocus();
        assertTrue(help instanceof TvBorderTextView && help.getWidth() > 0 && help.getText().length() > 0);
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        TextView next = (TextView) page.findFocus();
        assertTrue(next != help && next instanceof TvBorderTextView && next.getText().length() > 0);
    }
}
