package com.alvabex.tv.plugin.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.account.login.view.MobileLoginActivity;
import com.alvabex.tv.plugin.account.login.view.MobileLoginScene;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.mine.MineActivity;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.bytedance.scene.Scene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in from the home screen: the mine button opens the mine page, whose login button opens the login screen;
 * the sign-in service refuses its QR code, so the error hint shows in its place; a number typed with the arrows and OK
 * on the screen's keypad (the focus opens on its first key) shows formatted, and OK on get-code (after agreeing to the
 * terms with OK on 同意, which has 不同意 beside it) ends in the failure the sign-in service answers, shown as a toast,
 * with the number entry still on screen; OK on the agreement box then unchecks it, which its mark shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void phoneNumberAndCodeRequestEndInTheRefusal() throws Exception {
        MobileLoginActivity login = openLogin();
        Scene top = login.getCurrentScene();
        assertEquals(MobileLoginScene.class, top == null ? null : top.getClass());
        // the QR code request is refused too: the code's image gives way to its error hint
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_qr_code_error_hint).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.aiv_qr_code).getVisibility());

        View window = login.getWindow().getDecorView();
        TextView first = (TextView) window.findFocus(); // the focused key's word reads on its box
        assertTrue(FeedNavigationTest.readsOn(first, first, first.getWidth() / 4, first.getHeight() / 2));
        int box = FeedNavigationTest.drawnColor(first, first.getWidth() / 4, first.getHeight() / 2); // its zoomed box whole
        assertEquals(box, FeedNavigationTest.drawnColor(first, 1, first.getHeight() / 2)); // left edge
        assertEquals(box, FeedNavigationTest.drawnColor(first, first.getWidth() / 2, 1)); // top edge
        String keys = "123456789清0删";
        for (char digit : "13812345678".toCharArray()) {
            int at = keys.indexOf(((TextView) window.findFocus()).getText().charAt(0));
            int to = keys.indexOf(digit);
            for (; at / 3 < to / 3; at += 3) FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
            for (; at / 3 > to / 3; at -= 3) FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_UP);
            for (; at % 3 < to % 3; at++) FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
            for (; at % 3 > to % 3; at--) FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        TextView number = login.findViewById(R.id.tv_phone_number);
        assertEquals("138 1234 5678", number.getText().toString());
        assertEquals(R.id.view_get_sms_code, window.findFocus().getId()); // the eleventh digit moves on to get-code
        View code = window.findFocus(); // its zoomed box drawn whole (round ends), not cut by the rows around it
        FeedNavigationTest.drawnColor(code, 0, 0); // the first frame
        assertTrue(MineFromHomeTest.drawnWhole(code) && MineFromHomeTest.drawnWholeUpDown(code));

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        MineFromHomeTest.idle(3);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement != null && agreement.isShowing());
        View dialogWindow = FeedNavigationTest.focusWindow(agreement.getWindow().getDecorView());
        View agree = dialogWindow.findFocus();
        assertEquals(R.id.btn_agree, agree.getId());
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_DPAD_RIGHT); // 不同意 beside 同意, in the window
        View disagree = dialogWindow.findFocus();
        assertEquals(R.id.btn_disagree, disagree.getId());
        int[] at = new int[2];
        disagree.getLocationInWindow(at);
        assertTrue(disagree.getLeft() >= agree.getRight() && disagree.getTop() == agree.getTop()
                && at[0] + disagree.getWidth() <= dialogWindow.getWidth());
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.btn_agree, dialogWindow.findFocus().getId());
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        MineFromHomeTest.idle(5);
        assertEquals("account service unavailable", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("138 1234 5678", number.getText().toString());

        // 同意 checked the agreement box: OK on it (focused) unchecks it, and its mark shows the change
        for (int i = 0; i < 3 && window.findFocus().getId() != R.id.agreement_checkbox; i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        View mark = login.findViewById(R.id.check_icon);
        Bitmap checked = drawn(mark);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(mark.isShown() && !checked.sameAs(drawn(mark)));
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** OK on the mine page's login button opens the login screen, with the focus on the keypad's first key. */
    public static MobileLoginActivity openLogin() throws InterruptedException {
        MineActivity mine = MineFromHomeTest.openMine();
        MineFromHomeTest.idle(5);
        View mineWindow = FeedNavigationTest.focusWindow(mine.getWindow().getDecorView());
        assertEquals(R.id.btn_login, mineWindow.findFocus().getId());
        FeedNavigationTest.press(mineWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(MobileLoginActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's windows open out of touch mode
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class, started).setup().get();
        View window = FeedNavigationTest.focusWindow(login.getWindow().getDecorView());
        MineFromHomeTest.idle(5);
        assertEquals("1", ((TextView) window.findFocus()).getText().toString());
        return login;
    }
}
