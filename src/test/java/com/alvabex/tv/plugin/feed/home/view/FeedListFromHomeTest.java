package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.category.view.FeedSceneFactory;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.ss.android.videoshop.context.VideoContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The feed list page (精选, xg_tv_feed), the ninth tab, on a TV screen: its tab has a top tab's size inside the window;
 * the page plays its first video; DOWN walks its cards
 * one at a time, each whole on screen with its cover, title, play count (reading on the focused box) and duration, through the pages the list loads
 * to the last of the server's 60; OK plays a card, OK again plays it in full screen, and BACK leaves full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedListFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void feedListCardsWalkWithTheKeysAndOkPlaysFullScreen() throws Exception {
        HomeActivity home = CategoryPageFromHomeTest.openTab(8);
        View window = home.getWindow().getDecorView();
        View tab = window.findFocus(); // the 精选 tab, sized as a top tab (31 dp high, 11 dp sides) inside the window
        float dp = home.getResources().getDisplayMetrics().density;
        int[] tabAt = new int[2];
        tab.getLocationInWindow(tabAt);
        assertEquals(R.id.tv_top_tab, tab.getId());
        assertTrue(tab.getHeight() == Math.round(31 * dp) && tab.getPaddingLeft() == Math.round(11 * dp));
        assertTrue(tabAt[0] >= 0 && tabAt[0] + tab.getWidth() <= window.getWidth());
        assertEquals("精选 · 第 1 条视频", FeedNavigationTest.waitForTitle("精选 · 第 1 条视频"));
        assertTrue(PluginServiceLocator.obtainService(FeedView.class).getCurrentScene() instanceof FeedSceneFactory);
        for (int card = 1; card <= 60; card++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
            View focused = window.findFocus();
            assertEquals("精选 · 第 " + card + " 条视频", text(focused, R.id.stream_desc).trim());
            int[] at = new int[2];
            focused.getLocationInWindow(at);
            assertTrue(card + " at " + at[1], at[1] >= 0 && at[1] + focused.getHeight() <= window.getHeight());
            assertTrue(text(focused, R.id.stream_item_play_count).endsWith("次观看"));
            TextView count = focused.findViewById(R.id.stream_item_play_count); // reads on the focused box beside it
            assertTrue(card > 1 || FeedNavigationTest.readsOn(count, count, count.getWidth() - 4, count.getHeight() / 2));
            assertTrue(focused.findViewById(R.id.stream_item_image).getHeight() == focused.getHeight());
            assertTrue(card == 1 || text(focused, R.id.tv_time_length).matches("\\d\\d:\\d\\d"));
            if (card == 30) { // the bottom fade clears upwards: the card two below is not darker than the one below it
                ViewGroup list = (ViewGroup) focused.getParent();
                int below = list.indexOfChild(focused) + 2, x = focused.getWidth() - 20, y = focused.getHeight() / 2;
                FeedNavigationTest.drawnColor(window, 0, 0);
                assertTrue(shade(list.getChildAt(below), x, y) >= shade(list.getChildAt(below + 1), x, y));
            }
        }
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_UP);
        View focused = window.findFocus(); // 第 59 条 above the fade: its box's bottom and its ring's bottom not erased
        int x = focused.getWidth() - 20, bottom = Math.round(focused.getHeight() * focused.getScaleY());
        FeedNavigationTest.drawnColor(window, 0, 0);
        assertTrue(shade(focused, x, bottom - 4) > shade(focused, x, 4) / 2);
        assertTrue(shade(focused, x, bottom + 6) > shade(focused, x, -6) / 2);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("精选 · 第 59 条视频", waitPlaying(home, "精选 · 第 59 条视频"));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(VideoContext.getVideoContext(home).isFullScreen());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertFalse(VideoContext.getVideoContext(home).isFullScreen());
        assertEquals("精选 · 第 59 条视频", waitPlaying(home, "精选 · 第 59 条视频"));
    }

    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        assertTrue(view.isShown() && view.getHeight() > 0);
        return view.getText().toString();
    }

    /** How bright the window shows (x, y) of the view, over black (1 is black). */
    private static double shade(View view, int x, int y) {
        return FeedNavigationTest.contrast(FeedNavigationTest.drawnColor(view, x, y), Color.BLACK);
    }

    /** The title of the video the activity's player plays, once it is the expected one (or after ten seconds). */
    public static String waitPlaying(Activity activity, String expected) throws InterruptedException {
        String title = null;
        for (int i = 0; i < 100 && !expected.equals(title); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            HomeActivityStartTest.createSurfaces(activity.getWindow().getDecorView());
            VideoContext context = VideoContext.getVideoContext(activity);
            Object model = context.getPlayEntity() == null ? null : context.getPlayEntity().getBusinessModel();
            title = context.isPlaying() && model instanceof StreamBean ? ((StreamBean) model).getTitle() : null;
        }
        return title;
    }
}
