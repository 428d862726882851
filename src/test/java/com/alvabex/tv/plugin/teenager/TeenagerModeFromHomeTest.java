package com.alvabex.tv.plugin.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.live.EcommerceRoomFromHomeTest;
import com.alvabex.tv.plugin.live.LiveRoomFromHomeTest;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerConstants;
import com.alvabex.tv.plugin.teenager.specific.TeenagerPasswordActivity;
import com.alvabex.tv.plugin.teenager.specific.manager.AntiAddictionManager;
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager;
import com.alvabex.tv.plugin.teenager.specific.view.TeenagerAntiAddictionDialog;
import com.alvabex.tv.plugin.teenager.specific.view.TeenagerModeBaseView;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Teen mode from the home screen: the mode button opens the mode-switch dialog, choosing teen mode opens the password
 * screen, a new parent password typed on its keys and typed again turns teen mode on, and home reloads with the
 * content server's teen categories. Once the heartbeats reach the watch limit, the limit dialog's unlock asks for the
 * parent password: a wrong one is refused, the right one ends the rest. From the moment teen mode is on its pages take
 * the teen look: focused, 家长中心, the keypad's keys and 忘记密码 show its focus box under a dark word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeenagerModeFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void newPasswordTurnsTeenModeOnAndAfterTheTimeLimitOnlyItUnlocks() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's windows open out of touch mode
        HomeScene teenHome = turnTeenModeOn();
        assertEquals("[青少年, 知识, 音乐]", tabTexts(teenHome).toString());
        parentCentreByKeys(teenHome);

        // each heartbeat counts the 10 s waited since the last; at the server's limit the limit dialog opens
        Dialog limit = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 300 && !(limit instanceof TeenagerAntiAddictionDialog && limit.isShowing()); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            idle();
            limit = ShadowDialog.getLatestDialog();
        }
        assertTrue(limit instanceof TeenagerAntiAddictionDialog && limit.isShowing());
        View limitWindow = focusWindow(limit.getWindow());
        assertEquals(R.id.teenager_andi_relax_button, limitWindow.findFocus().getId());
        // each focused button's zoomed box is drawn whole, its outer side too
        assertTrue(MineFromHomeTest.drawnWhole(limitWindow.findFocus()));
        FeedNavigationTest.press(limitWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.teenager_andi_unlock_button, limitWindow.findFocus().getId());
        assertTrue(MineFromHomeTest.drawnWhole(limitWindow.findFocus()));
        FeedNavigationTest.press(limitWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent unlockIntent = startedActivity(teenHome.getActivity(), TeenagerPasswordActivity.class.getName());
        Activity unlock = Robolectric.buildActivity(TeenagerPasswordActivity.class, unlockIntent).setup().get();
        type(unlock, "1234");
        assertEquals(unlock.getString(R.string.teenager_password_confirm_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        assertTrue(limit.isShowing() && AntiAddictionManager.INSTANCE.isLocked());

        type(unlock, "2580");
        assertEquals(unlock.getString(R.string.teenager_password_confirm_parent_success),
                ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isFinishing());
        assertFalse(limit.isShowing());
        // the rest is over: the heartbeats start again and the next one answers no countdown
        for (int i = 0; i < 5; i++) idle();
        assertFalse(AntiAddictionManager.INSTANCE.isLocked());
        assertSame(limit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgetPasswordShowsCodeAboveHintAndOnExpiryARefreshThatMakesANewCode() throws Exception {
        // the close page as the mode dialog's normal card opens it in teen mode (a second turnTeenModeOn in one run
        // finds the content server already holding the first one's parent password)
        TeenagerModeManager.INSTANCE.setTeenMode(true);
        Intent closeIntent = new Intent(RuntimeEnvironment.getApplication(), TeenagerPasswordActivity.class)
                .putExtra("teenager_bundle_mode", TeenagerConstants.PassWordInputMode.CloseTeenager.ordinal());
        View page = focusWindow(Robolectric.buildActivity(TeenagerPasswordActivity.class, closeIntent).setup().get().getWindow());
        // the close page's 忘记密码 is under the keypad, whose 5 has the focus; focused, it shows the teen focus box
        View forgetButton = LiveRoomFromHomeTest.find(page, TextView.class, "忘记密码");
        int unfocusedForget = box(forgetButton);
        for (int i = 0; i < 3; i++) FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("忘记密码", ((TextView) page.findFocus()).getText().toString());
        assertTeenFocusLook(forgetButton, (TextView) forgetButton, unfocusedForget);
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER);

        // the code and, under it, its hint, both centred on the 1920 px wide screen
        View forget = focusWindow(ShadowDialog.getLatestDialog().getWindow());
        ImageView code = forget.findViewById(R.id.teenager_forget_qr_imageview);
        View hint = forget.findViewById(R.id.teenager_forget_qr_textview);
        int[] codeAt = new int[2];
        int[] hintAt = new int[2];
        code.getLocationInWindow(codeAt);
        hint.getLocationInWindow(hintAt);
        assertEquals(960, codeAt[0] + code.getWidth() / 2);
        assertEquals(960, hintAt[0] + hint.getWidth() / 2);
        assertTrue(code.isShown() && code.getHeight() == 360 && hint.isShown() && hintAt[1] >= codeAt[1] + 360);
        Object firstCode = code.getDrawable();

        // once the code expires (900 s), the refresh button in its place has the focus and OK makes a new code
        ShadowLooper.idleMainLooper(900, TimeUnit.SECONDS);
        idle();
        CommonButton refresh = (CommonButton) forget.findFocus();
        assertEquals(R.id.teenager_forget_refresh_btn, refresh.getId());
        assertEquals("刷新", refresh.getDescString().toString());
        EcommerceRoomFromHomeTest.assertInside(refresh, code);
        FeedNavigationTest.press(forget, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 50 && code.getDrawable() == firstCode; i++) idle();
        assertTrue(code.isShown() && !refresh.isShown() && code.getDrawable() != firstCode);
    }

    /**
     * The teen home's 家长中心 beside its tab row, reached with LEFT from the first tab; OK opens the parent centre's
     * password page, which BACK closes again.
     */
    static void parentCentreByKeys(HomeScene teenHome) throws Exception {
        View window = focusWindow(teenHome.getActivity().getWindow());
        // once its feed plays, the home hands the focus (out of touch mode, as on a TV) to the player; BACK brings
        // back the tab row
        for (int i = 0; i < 50 && !(window.findFocus() instanceof SimpleMediaView); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        // LEFT walks the tab row from the tab the home opens on to its first, 青少年
        for (int i = 0; i < 2 && !"青少年".equals(((TextView) window.findFocus()).getText().toString()); i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        View tab = window.findFocus();
        assertEquals("青少年", ((TextView) tab).getText().toString());
        View parentCentre = window.findViewById(R.id.btn_parent_center);
        int unfocused = box(parentCentre);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(parentCentre, window.findFocus());
        // teen mode is on, so it takes the teen look: its focus box under a dark word
        assertTeenFocusLook(parentCentre, LiveRoomFromHomeTest.find(parentCentre, TextView.class, "家长中心"), unfocused);
        EcommerceRoomFromHomeTest.assertInside(parentCentre, window);
        EcommerceRoomFromHomeTest.assertInside(LiveRoomFromHomeTest.find(parentCentre, TextView.class, "家长中心"), parentCentre);
        // beside the tab row, left of its first tab
        int[] at = new int[2];
        int[] first = new int[2];
        parentCentre.getLocationInWindow(at);
        tab.getLocationInWindow(first);
        assertTrue(at[0] + parentCentre.getWidth() <= first[0]
                && at[1] < first[1] + tab.getHeight() && first[1] < at[1] + parentCentre.getHeight());

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = startedActivity(teenHome.getActivity(), TeenagerPasswordActivity.class.getName());
        Activity page = Robolectric.buildActivity(TeenagerPasswordActivity.class, intent).setup().get();
        View pageWindow = focusWindow(page.getWindow());
        assertEquals(TeenagerConstants.PassWordInputMode.EnterAdultCenter,
                LiveRoomFromHomeTest.find(pageWindow, TeenagerModeBaseView.class, null).getInitMode());
        assertNotNull(LiveRoomFromHomeTest.find(pageWindow, TextView.class, "忘记密码"));
        // the keypad's focused 5 as well, beside the unfocused 4
        View five = pageWindow.findFocus();
        assertTeenFocusLook(five, (TextView) five, box(((ViewGroup) five.getParent()).getChildAt(3)));
        FeedNavigationTest.press(pageWindow, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
    }

    /**
     * The focused control's box is the teen look's (mw_bg_style2_color_2, the look the code picks in teen mode), unlike
     * its unfocused box, and its word reads on it.
     */
    static void assertTeenFocusLook(View focused, TextView word, int unfocusedBox) {
        int box = box(focused);
        assertEquals(focused.getContext().getColor(R.color.mw_bg_style2_color_2), box);
        assertNotEquals(unfocusedBox, box);
        assertTrue(FeedNavigationTest.contrast(word.getCurrentTextColor(), box) >= 3);
    }

    /** The drawn colour of a control's box, left of its centred word. */
    static int box(View control) {
        return FeedNavigationTest.drawnColor(control, control.getWidth() / 6, control.getHeight() / 2);
    }

    /** Teen mode turned on from a new home screen with the parent password 2580; the reloaded home's scene. */
    static HomeScene turnTeenModeOn() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeScene scene = (HomeScene) home.get().getCurrentScene();
        for (int i = 0; i < 50 && scene.getHomeCategoryTab().getCategoryCount() == 0; i++) idle();
        assertTrue(tabTexts(scene).contains("推荐"));

        MineFromHomeTest.pressTopButton(home.get(), R.id.btn_mode_switch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // the dialog opens on the current mode's card; the teen card is left of it
        View dialogWindow = focusWindow(dialog.getWindow());
        assertEquals(R.id.normal_mode_switch_view, dialogWindow.findFocus().getId());
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.teenager_mode_switch_view, dialogWindow.findFocus().getId());
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent passwordIntent = startedActivity(home.get(), TeenagerPasswordActivity.class.getName());

        Activity password = Robolectric.buildActivity(TeenagerPasswordActivity.class, passwordIntent).setup().get();
        // the page's description shows all its lines
        TextView description = LiveRoomFromHomeTest.find(focusWindow(password.getWindow()), TeenagerModeBaseView.class, null).getDescription();
        assertEquals(password.getString(R.string.teenager_password_description_first_enter), description.getText().toString());
        assertTrue(description.isShown() && description.getLayout().getHeight()
                <= description.getHeight() - description.getTotalPaddingTop() - description.getTotalPaddingBottom());
        // no password exists yet, so there is none to forget
        assertNull(LiveRoomFromHomeTest.find(password.getWindow().getDecorView(), TextView.class, "忘记密码"));
        type(password, "25802580");
        Intent reload = startedActivity(password, HomeActivity.class.getName());
        assertTrue(TeenagerModeManager.INSTANCE.isTeenMode());

        HomeScene teenHome = (HomeScene) Robolectric.buildActivity(HomeActivity.class, reload).setup().get().getCurrentScene();
        for (int i = 0; i < 50 && !tabTexts(teenHome).contains("知识"); i++) idle();
        return teenHome;
    }

    /**
     * Types on the password screen's keypad (three keys a row) with the arrows and OK, from the key it opens on, then
     * waits for the check the last one starts.
     */
    static void type(Activity password, String keys) throws InterruptedException {
        View window = focusWindow(password.getWindow());
        List<String> keypad = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除");
        for (String key : keys.split("")) {
            int at = keypad.indexOf(((TextView) window.findFocus()).getText().toString());
            int to = keypad.indexOf(key);
            for (; at / 3 < to / 3; at += 3) FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
            for (; at / 3 > to / 3; at -= 3) FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_UP);
            for (; at < to; at++) FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
            for (; at > to; at--) FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
            assertEquals(key, ((TextView) window.findFocus()).getText().toString());
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        for (int i = 0; i < 5; i++) idle();
    }

    /** The window's view once it shows, given the window focus as a device does. */
    static View focusWindow(Window window) throws InterruptedException {
        idle();
        return FeedNavigationTest.focusWindow(window.getDecorView());
    }

    static void idle() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the given one starts with the class name, waiting for it up to 5 s. */
    static Intent startedActivity(Activity from, String className) throws InterruptedException {
        for (int i = 0; i < 50; i++, idle()) {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) return next;
            }
        }
        throw new AssertionError("not started: " + className);
    }

    /** The texts of the home's category tab row, in order. */
    static List<String> tabTexts(HomeScene scene) {
        List<String> texts = new ArrayList<>();
        collectTexts(scene.getHomeCategoryTab().tabLayout, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
