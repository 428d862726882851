package com.alvabex.tv.plugin.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.teenager.specific.TeenagerPasswordActivity;
import com.alvabex.tv.plugin.teenager.specific.manager.AntiAddictionManager;
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager;
import com.alvabex.tv.plugin.teenager.specific.view.TeenagerAntiAddictionDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Teen mode from the home screen: the mode button opens the mode-switch dialog, choosing teen mode opens the password
 * screen, a new parent password typed on its keys and typed again turns teen mode on, and home reloads with the
 * content server's teen categories. Once the heartbeats reach the watch limit, the limit dialog's unlock asks for the
 * parent password: a wrong one is refused, the right one ends the rest.
 */
@RunWith(RobolectricTestRunner.class)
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
        HomeScene teenHome = turnTeenModeOn();
        assertEquals("[青少年, 知识, 音乐]", tabTexts(teenHome).toString());

        // each heartbeat counts the 10 s waited since the last; at the server's limit the limit dialog opens
        Dialog limit = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 300 && !(limit instanceof TeenagerAntiAddictionDialog && limit.isShowing()); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            idle();
            limit = ShadowDialog.getLatestDialog();
        }
        assertTrue(limit instanceof TeenagerAntiAddictionDialog && limit.isShowing());
        lastView(limit.getWindow().getDecorView(), R.id.teenager_andi_unlock_button).performClick();
        Intent unlockIntent = startedActivity(teenHome.getActivity(), TeenagerPasswordActivity.class.getName());
        Activity unlock = Robolectric.buildActivity(TeenagerPasswordActivity.class, unlockIntent).setup().get();
        idle();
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

    /** Teen mode turned on from a new home screen with the parent password 2580; the reloaded home's scene. */
    static HomeScene turnTeenModeOn() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeScene scene = (HomeScene) home.get().getCurrentScene();
        for (int i = 0; i < 50 && scene.getHomeCategoryTab().getCategoryCount() == 0; i++) idle();
        assertTrue(tabTexts(scene).contains("推荐"));

        MineFromHomeTest.pressTopButton(home.get(), R.id.btn_mode_switch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        lastView(dialog.getWindow().getDecorView(), R.id.teenager_mode_switch_view).performClick();
        Intent passwordIntent = startedActivity(home.get(), TeenagerPasswordActivity.class.getName());

        Activity password = Robolectric.buildActivity(TeenagerPasswordActivity.class, passwordIntent).setup().get();
        idle();
        type(password, "25802580");
        Intent reload = startedActivity(password, HomeActivity.class.getName());
        assertTrue(TeenagerModeManager.INSTANCE.isTeenMode());

        HomeScene teenHome = (HomeScene) Robolectric.buildActivity(HomeActivity.class, reload).setup().get().getCurrentScene();
        for (int i = 0; i < 50 && !tabTexts(teenHome).contains("知识"); i++) idle();
        return teenHome;
    }

    /** Clicks the password screen's keys, then waits for the check the last one starts. */
    static void type(Activity password, String keys) throws InterruptedException {
        for (String key : keys.split("")) {
            textView(password.getWindow().getDecorView(), key).performClick();
            idle();
        }
        for (int i = 0; i < 5; i++) idle();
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

    /** The last view with the id in the tree: the one in the panel the dialog inflated. */
    static View lastView(View view, int id) {
        View found = view.getId() == id ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inChild = lastView(((ViewGroup) view).getChildAt(i), id);
            found = inChild != null ? inChild : found;
        }
        return found;
    }

    static View textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
