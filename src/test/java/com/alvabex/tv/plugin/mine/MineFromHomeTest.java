package com.alvabex.tv.plugin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.commonui.click.ClickIntervalChecker;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.mine.view.MineBlockView;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.bytedance.scene.Scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/**
 * The mine button on the home screen opens MineActivity; its scene shows the signed-out login block and the VIP,
 * purchase and settings blocks. DOWN walks from the login button through each block into the settings, each entry
 * scrolled onto the screen, its word inside its box with room and reading on it, its focused look plain beside its
 * unfocused one (the cards' labels apart, with their icons); OK on 开通会员 opens the VIP centre; three MENU presses on
 * the last row show the hidden rows with the focused entry kept on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void mineButtonOpensMineScene() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        MineActivity mine = openMine();
        idle(10);
        Scene top = mine.getCurrentScene();
        assertEquals(MineScene.class, top == null ? null : top.getClass());
        assertEquals(mine.getString(R.string.login_to_sync_history),
                ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(mine.getString(R.string.login_immediately),
                ((CommonButton) mine.findViewById(R.id.btn_login)).getDescString().toString());
        assertEquals("开通会员", ((CommonButton) mine.findViewById(R.id.btn_join_membership)).getDescString().toString());
        assertEquals(mine.getString(R.string.mine_hotline), ((CommonButton) mine.findViewById(R.id.mine_hotline)).getDescString().toString());

        View window = FeedNavigationTest.focusWindow(mine.getWindow().getDecorView());
        List<Integer> reached = new ArrayList<>();
        View left = null; // the button or card that had the focus, and its look then
        int leftLook = 0;
        for (View focused = window.findFocus(); !reached.contains(focused.getId()); focused = window.findFocus()) {
            int[] at = new int[2];
            focused.getLocationInWindow(at);
            assertTrue(focused.isShown() && at[1] >= 0 && at[1] + focused.getHeight() <= window.getHeight());
            reached.add(focused.getId());
            if (left != null) {
                assertTrue(wordReadsWithRoom(left) && FeedNavigationTest.contrast(leftLook, look(left)) >= 3);
            }
            boolean control = focused instanceof CommonButton || focused instanceof MineBlockView;
            assertTrue(!control || wordReadsWithRoom(focused));
            // the outermost buttons of their rows: the zoomed box drawn whole
            assertTrue(focused.getId() != R.id.btn_login && focused.getId() != R.id.mine_hotline
                    && focused.getId() != R.id.btn_join_membership || drawnWhole(focused) && drawnWholeUpDown(focused));
            left = control ? focused : null;
            leftLook = control ? look(focused) : 0;
            if (focused instanceof MineBlockView) {
                ViewGroup cards = (ViewGroup) focused.getParent();
                int[] first = new int[2];
                int[] second = new int[2];
                TextView firstLabel = cards.getChildAt(0).findViewById(R.id.tv_mine_text);
                firstLabel.getLocationInWindow(first);
                cards.getChildAt(1).findViewById(R.id.tv_mine_text).getLocationInWindow(second);
                assertTrue(first[0] + firstLabel.getWidth() + VUIUtils.dp2px(16f) <= second[0]);
                assertTrue(focused.findViewById(R.id.iv_mine_icon).getWidth() >= VUIUtils.dp2px(16f));
            }
            View check = focused.findViewById(R.id.icon_checked); // a chosen setting's check icon, plain on its focus box
            if (check != null && check.isShown()) {
                assertTrue(FeedNavigationTest.iconShows(check, focused, VUIUtils.dp2px(3f), focused.getHeight() / 2));
            }
            TextView corner = focused.findViewById(R.id.corner_desc); // a shown corner chip (默认, 登录): its word with room
            assertTrue(corner == null || !corner.isShown() || corner.length() > 0
                    && corner.getWidth() - corner.getPaint().measureText(corner.getText().toString()) >= VUIUtils.dp2px(8f));
            if (focused.getId() == R.id.btn_join_membership) {
                FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
                Intent vipCentre = shadowOf(mine).getNextStartedActivity();
                assertTrue(vipCentre.getDataString().contains("enter_from=vip_center"));
            }
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(R.id.btn_login, (int) reached.get(0));
        assertTrue(reached.containsAll(Arrays.asList(R.id.btn_join_membership, R.id.mine_hotline,
                R.id.rb_land_video_hw, R.id.land_video_h264, R.id.skip_enable, R.id.recommand_ad_open)));

        for (int i = 0; i < 3; i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_MENU); // the third shows the hidden rows above
        }
        View focused = window.findFocus();
        int[] at = new int[2];
        focused.getLocationInWindow(at);
        assertTrue(mine.findViewById(R.id.video_hide_settings).isShown() && at[1] + focused.getHeight() <= window.getHeight());
    }

    /**
     * RIGHT at the end of the login row and of the purchase row stays there (the settings below reach further right);
     * OK on Hotline shows the hotline dialog with its QR code inside the window.
     */
    @Test
    public void rowEndsKeepRightAndHotlineShowsItsQrCode() throws Exception {
        MineActivity mine = openMine();
        idle(10);
        View window = FeedNavigationTest.focusWindow(mine.getWindow().getDecorView());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btn_teenager_button, window.findFocus().getId());
        View purchases = (View) mine.findViewById(R.id.mine_hotline).getParent();
        for (int i = 0; i < 4 && !purchases.hasFocus(); i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        for (int i = 0; i < 3; i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(R.id.mine_order, window.findFocus().getId());
        assertTrue(drawnWholeUpDown(window.findFocus()));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.mine_hotline, window.findFocus().getId());

        ShadowChoreographer.setPaused(true); // the QR code's scan line loops for ever: frames now wait for the clock
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        View qrCode = ShadowDialog.getLatestDialog().findViewById(R.id.mine_hotline_qrcode_image);
        for (int i = 0; i < 50 && !(qrCode.isShown() && qrCode.getWidth() > 0); i++) {
            Thread.sleep(100); // the short link is asked for on a background thread, in real time
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        int[] at = new int[2];
        qrCode.getLocationInWindow(at);
        View dialogWindow = qrCode.getRootView();
        assertTrue(qrCode.isShown() && qrCode.getWidth() > 0 && at[0] > 0 && at[1] > 0
                && at[0] + qrCode.getWidth() < dialogWindow.getWidth() && at[1] + qrCode.getHeight() < dialogWindow.getHeight());
    }

    /** The colour a control shows beside its word (a card's, in its focus ring outside it), laid on the black page. */
    public static int look(View control) {
        return onBlack(FeedNavigationTest.drawnColor(control, control instanceof MineBlockView ? -VUIUtils.dp2px(3f)
                : VUIUtils.dp2px(3f), control.getHeight() / 2));
    }

    /** The control's word lies within its box with room each side, and reads on the box (3:1). */
    public static boolean wordReadsWithRoom(View control) {
        TextView word = control instanceof CommonButton ? ((CommonButton) control).getTextView()
                : control.findViewById(R.id.tv_mine_text);
        int[] box = new int[2];
        int[] at = new int[2];
        control.getLocationInWindow(box);
        word.getLocationInWindow(at);
        int room = VUIUtils.dp2px(8f);
        return at[0] - box[0] >= room && box[0] + control.getWidth() - at[0] - word.getWidth() >= room
                && FeedNavigationTest.contrast(word.getCurrentTextColor(),
                        onBlack(FeedNavigationTest.drawnColor(control, VUIUtils.dp2px(3f), control.getHeight() / 2))) >= 3;
    }

    /** The focused control's zoomed box is drawn whole: 2 px inside each side, at mid-height, it stands out from what lies outside. */
    public static boolean drawnWhole(View control) {
        int y = control.getHeight() / 2;
        int right = (int) (control.getWidth() * control.getScaleX());
        return FeedNavigationTest.contrast(FeedNavigationTest.drawnColor(control, 2, y), FeedNavigationTest.drawnColor(control, -3, y)) >= 1.5
                && FeedNavigationTest.contrast(FeedNavigationTest.drawnColor(control, right - 3, y), FeedNavigationTest.drawnColor(control, right + 2, y)) >= 1.5;
    }

    /** The focused control's zoomed box is drawn whole at the top and the bottom: 1 px inside each, mid-width, it stands out from 3 px outside. */
    public static boolean drawnWholeUpDown(View control) {
        int x = Math.round(control.getWidth() * control.getScaleX() / 2), bottom = Math.round(control.getHeight() * control.getScaleY());
        return FeedNavigationTest.contrast(FeedNavigationTest.drawnColor(control, x, 1), FeedNavigationTest.drawnColor(control, x, -3)) >= 1.5
                && FeedNavigationTest.contrast(FeedNavigationTest.drawnColor(control, x, bottom - 2), FeedNavigationTest.drawnColor(control, x, bottom + 2)) >= 1.5;
    }

    static int onBlack(int color) {
        float a = Color.alpha(color) / 255f;
        return Color.rgb(Math.round(Color.red(color) * a), Math.round(Color.green(color) * a), Math.round(Color.blue(color) * a));
    }

    /** A new home screen's mine button reached with the keys (once the start's own screens are drained); the mine page it opens. */
    public static MineActivity openMine() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(10);
        ClickIntervalChecker.isClickIntervalPassed(); // the checker keeps the last click of an earlier test's clock
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the button ignores clicks within 500 ms of the last
        pressTopButton(home, R.id.btn_mine);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        return Robolectric.buildActivity(MineActivity.class, started).setup().get();
    }

    /** From the home's tab row (its window focused) with the keys: UP to the top bar's buttons, RIGHT to this one, OK. */
    public static void pressTopButton(HomeActivity home, int button) throws InterruptedException {
        View window = FeedNavigationTest.focusWindow(home.getWindow().getDecorView());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // activities the start itself opened
        }
        if (!window.findViewById(R.id.tabLayout).isShown()) { // the immersive home hides its bar after 10 s of play
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK); // (a slow start's frames can take that long), BACK shows it
        }
        assertTrue(window.findViewById(R.id.tabLayout).hasFocus());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < 4 && window.findFocus().getId() != button; i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(button, window.findFocus().getId());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
