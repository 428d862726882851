package com.alvabex.tv.plugin.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.teenager.specific.TeenagerPasswordActivity;
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaving teen mode: BACK on the teen home opens the mode-switch dialog, Normal asks for the parent password, the right
 * one turns teen mode off and home reloads with the normal categories, though the teen home had preloaded its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LeaveTeenModeFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void parentPasswordLeavesTeenModeAndHomeShowsNormalCategories() throws Exception {
        Activity teenHome = TeenagerModeFromHomeTest.turnTeenModeOn().getActivity();
        View window = TeenagerModeFromHomeTest.focusWindow(teenHome.getWindow());
        // the teen home preloads its categories 20 s after it opens
        for (int i = 0; i < 220; i++) TeenagerModeFromHomeTest.idle();

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // in teen mode the dialog opens on the teen card; the normal card is right of it
        View dialogWindow = TeenagerModeFromHomeTest.focusWindow(dialog.getWindow());
        assertEquals(R.id.teenager_mode_switch_view, dialogWindow.findFocus().getId());
        // BACK there shows the retain panel: 继续使用 has the focus and looks it, 退出 right of it takes both; BACK returns
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_BACK);
        TextView stay = (TextView) dialogWindow.findFocus();
        assertEquals("继续使用", stay.getText().toString());
        int focusedLook = look(stay);
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("退出", ((TextView) dialogWindow.findFocus()).getText().toString());
        assertEquals(focusedLook, look(dialogWindow.findFocus()));
        assertNotEquals(focusedLook, look(stay));
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_BACK);
        assertEquals(R.id.teenager_mode_switch_view, dialogWindow.findFocus().getId());
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.normal_mode_switch_view, dialogWindow.findFocus().getId());
        FeedNavigationTest.press(dialogWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent passwordIntent = TeenagerModeFromHomeTest.startedActivity(teenHome, TeenagerPasswordActivity.class.getName());
        Activity password = Robolectric.buildActivity(TeenagerPasswordActivity.class, passwordIntent).setup().get();
        TeenagerModeFromHomeTest.type(password, "2580");
        Intent reload = TeenagerModeFromHomeTest.startedActivity(password, HomeActivity.class.getName());
        assertFalse(TeenagerModeManager.INSTANCE.isTeenMode());

        HomeScene home = (HomeScene) Robolectric.buildActivity(HomeActivity.class, reload).setup().get().getCurrentScene();
        // the categories the home gives its tab row (read from the manager: once the immersive feed plays, the row
        // slides away, so tabs that arrive after the page opened are not laid out)
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 50 && !names.contains("搞笑"); i++) {
            TeenagerModeFromHomeTest.idle();
            names.clear();
            for (CategoryBean category : HomeCategoryManager.INSTANCE.getCategoryList()) names.add(category.name);
        }
        assertEquals(names.size(), home.getHomeCategoryTab().getCategoryCount());
        assertEquals("推荐", names.get(0));
        assertTrue(names.contains("搞笑"));
    }

    private static int look(View button) {
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
