package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvabex.commonui.click.ClickIntervalChecker;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.mine.MineActivity;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.mine.UserHistoryActivity;
import com.alvabex.tv.plugin.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * On a phone of 360 by 740 dp, by touch from the home screen: each control that a screen shows has a size, stands on
 * the screen (or in a list that scrolls it in) and is what a touch on its middle reaches. The top bar's mode button
 * opens its dialog, the search box, history and mine buttons their screens, the mine page's login button its login,
 * and a tab its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneTouchWalkTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void touchWalksFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeActivityStartTest.waitForFeed();
        MineFromHomeTest.idle(10);
        assertUsable(home.getWindow().getDecorView());
        tap(home.findViewById(R.id.btn_mode_switch)); // the mode dialog
        assertUsable(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        View search = (View) home.findViewById(R.id.two_row_top_layout_search_text_layout).getParent();
        assertEquals(SearchActivity.class, open(home, search).getClass());
        assertEquals(UserHistoryActivity.class, open(home, home.findViewById(R.id.btn_history)).getClass());
        Activity mine = open(home, home.findViewById(R.id.btn_mine));
        assertEquals(MineActivity.class, mine.getClass());
        assertTrue(open(mine, mine.findViewById(R.id.btn_login)) != null);

        ViewGroup tabs = home.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("影视".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tap(tabs.getChildAt(i));
            }
        }
        MineFromHomeTest.idle(30);
        assertEquals("影视", ((HomeScene) home.getCurrentScene()).getHomeCategoryTab().getCurrentCategory().name);
        assertUsable(home.getWindow().getDecorView());
    }

    /** Touches the control, opens the screen that it starts and checks that screen's controls. */
    static Activity open(Activity from, View control) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // screens opened before, such as the start's authorisation screen
        }
        ClickIntervalChecker.isClickIntervalPassed(); // the checker keeps the last click of an earlier one
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(control);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(control), started != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        MineFromHomeTest.idle(30);
        assertUsable(opened.getWindow().getDecorView());
        return opened;
    }

    static void tap(View control) throws Exception {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now + 50 * action, action, x, y, 0);
            touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            control.getRootView().getViewRootImpl().dispatchInputEvent(touch);
        }
        MineFromHomeTest.idle(8);
    }

    /** Each shown control has a size, stands on the screen or in a list, and is what a touch on its middle reaches. */
    static void assertUsable(View root) {
        List<View> controls = new ArrayList<>();
        collect(root, controls);
        for (View control : controls) {
            String name = root.getContext().getClass().getSimpleName() + " " + (control.getId() == View.NO_ID ? control
                    : control.getResources().getResourceEntryName(control.getId()));
            int[] at = new int[2];
            control.getLocationInWindow(at);
            int x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
            assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
            boolean onScreen = true; // inside the window and each view around it, as a touch must be
            for (View around = control; around != null; around = around.getParent() instanceof View ? (View) around.getParent() : null) {
                onScreen &= touches(around, x, y);
            }
            assertTrue(name + " is off the screen", onScreen || inList(control));
            if (onScreen) {
                View reached = reached(root, x, y);
                while (reached != null && reached != control) {
                    reached = reached.getParent() instanceof View ? (View) reached.getParent() : null;
                }
                assertTrue(name + " is covered", reached == control);
            }
        }
    }

    static boolean touches(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()).contains(x, y);
    }

    static void collect(View view, List<View> controls) {
        if (view.isShown() && view.isClickable()) {
            controls.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), controls);
        }
    }

    static boolean inList(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent.getClass().getName().matches(".*(RecyclerView|GridView|ViewPager).*")) {
                return true;
            }
        }
        return false;
    }

    /** The control that a touch at (x, y) of the window reaches: the top one there that takes clicks. */
    static View reached(View view, int x, int y) {
        if (!view.isShown() || !touches(view, x, y)) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = reached(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        return view.isClickable() ? view : null;
    }
}
