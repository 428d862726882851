package com.alvabex.tv.plugin.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.home.view.CategoryPageFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedListFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.smallvideo.view.SmallVideoFragment;
import com.ss.android.videoshop.context.VideoContext;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The small-video page (小视频, xg_tv_smallvideo), the thirteenth tab, on a TV screen: it shows its row of cards and plays
 * the one it starts at (the third) in the player, which its border surrounds; DOWN moves onto that card, which lies
 * whole over the player with its title, and RIGHT plays the next, on through the next page of the feed. With the
 * channel animation switched off, DOWN enlarges the row at once and the card still shows whole inside its border.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SmallVideoFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void smallVideosShowTheirCardsAndRightPlaysTheNext() throws Exception {
        HomeActivity home = CategoryPageFromHomeTest.openTab(12);
        assertEquals("小视频 · 第 3 条视频", FeedListFromHomeTest.waitPlaying(home, "小视频 · 第 3 条视频"));
        assertTrue(PluginServiceLocator.obtainService(FeedView.class).getCurrentScene() instanceof SmallVideoFragment);
        View window = home.getWindow().getDecorView();
        assertTrue(HistoryFromHomeTest.shows(window, "小视频 · 第 1 条视频"));
        View player = VideoContext.getVideoContext(home).getSimpleMediaView();
        int[] border = bounds(window.findViewById(R.id.media_view_border));
        int[] video = bounds(player);
        assertTrue(border[0] < video[0] && border[1] < video[1] && border[2] > video[2] && border[3] > video[3]);

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int card = 3; card <= 13; card++) {
            if (card > 3) {
                // the page takes a left or right key only 500 ms after the last one it took, by the key's own time
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                long now = SystemClock.uptimeMillis();
                window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
                window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
            }
            String title = "小视频 · 第 " + card + " 条视频";
            assertEquals(title, FeedListFromHomeTest.waitPlaying(home, title));
            View focused = window.findFocus();
            TextView shownTitle = focused.findViewById(R.id.tv_video_title);
            assertEquals(title, shownTitle.getText().toString());
            int[] at = bounds(focused);
            int[] titleAt = bounds(shownTitle);
            assertTrue(at[0] >= 0 && at[1] >= 0 && at[2] <= window.getWidth() && at[3] <= window.getHeight());
            assertTrue(shownTitle.isShown() && titleAt[1] > video[1] && titleAt[3] < video[3]);
        }
    }

    @Test
    public void withTheChannelAnimationOffDownStillShowsTheCardInItsBorder() throws Exception {
        IntItem animSwitch = PluginSettings.inst().mSmallVideoChannelAnimSwitch;
        int was = animSwitch.get();
        animSwitch.set(was & ~1);
        try {
            HomeActivity home = CategoryPageFromHomeTest.openTab(12);
            assertEquals("小视频 · 第 3 条视频", FeedListFromHomeTest.waitPlaying(home, "小视频 · 第 3 条视频"));
            View window = home.getWindow().getDecorView();
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
            View focused = window.findFocus();
            Rect card = new Rect();
            Rect frame = new Rect();
            assertTrue(focused.getGlobalVisibleRect(card)
                    && window.findViewById(R.id.media_view_border).getGlobalVisibleRect(frame));
            assertTrue(card.width() >= focused.getWidth() && card.height() >= focused.getHeight() && frame.contains(card));
        } finally {
            animSwitch.set(was);
        }
    }

    /** Left, top, right and bottom of a view in its window. */
    private static int[] bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }
}
