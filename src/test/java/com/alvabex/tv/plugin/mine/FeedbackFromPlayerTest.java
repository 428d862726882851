package com.alvabex.tv.plugin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.alvabex.tv.plugin.live.EcommerceRoomFromHomeTest;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The player's More → Feedback opens the feedback page (its storage prompt allowed); OK on its first item submits it,
 * the server files it and the page says so; 更多问题's word reads on its focused box, and OK on it shows its QR code
 * centred in the window with the scan line over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's windows open out of touch mode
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
        // down to the control layer's button row, right along it to More, whose OK opens the row with the Feedback button
        for (int i = 0; i < 10 && !(window.findFocus() instanceof CommonButton
                && home.getString(R.string.feed_back).equals(String.valueOf(((CommonButton) window.findFocus()).getDescString()))); i++) {
            View above = window.findFocus();
            FeedNavigationTest.press(window, above.getId() == R.id.btn_layer_more_right ? KeyEvent.KEYCODE_DPAD_CENTER
                    : above instanceof CommonButton ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN);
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
        // the page asks for storage under a black cover: the user allows it, and the cover goes
        ShadowActivity.PermissionsRequest asked = shadowOf(feedback).getLastRequestedPermission();
        feedback.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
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

        // OK on 更多问题 opens its QR dialog: the code centred in the window, the scan line shown over it; BACK closes it
        for (int i = 0; i < 3 && !"更多问题".contentEquals(((TextView) page.findFocus()).getText()); i++) {
            FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        TextView more = (TextView) page.findFocus();
        assertEquals("更多问题", String.valueOf(more.getText()));
        assertTrue(FeedNavigationTest.readsOn(more, more, 6, more.getHeight() / 2));
        ShadowChoreographer.setPaused(true); // the scan line loops for ever: frames now wait for the clock
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog qr = ShadowDialog.getLatestDialog();
        View code = qr.findViewById(R.id.qrcode_feedback_image);
        View line = qr.findViewById(R.id.cover_popup_qrcode);
        int[] c = new int[2];
        code.getLocationInWindow(c);
        assertEquals(1920, 2 * c[0] + code.getWidth());
        assertEquals(1080, 2 * c[1] + code.getHeight());
        EcommerceRoomFromHomeTest.assertInside(line, code);
        FeedNavigationTest.press(FeedNavigationTest.focusWindow(qr.getWindow().getDecorView()), KeyEvent.KEYCODE_BACK);
        assertTrue(!qr.isShowing() && page.findFocus() == more);
    }
}
