package com.alvabex.tv.plugin.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.home.view.CategoryPageFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedListFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.smallvideo.view.SmallVideoFragment;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The small-video page (小视频, xg_tv_smallvideo), the thirteenth tab: it shows its row of cards and plays the one it
 * starts at (the third); DOWN moves onto that card and RIGHT plays the next.
 */
@RunWith(RobolectricTestRunner.class)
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

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        // the page takes a left or right key only 500 ms after the last one it took, by the key's own time
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        assertEquals("小视频 · 第 4 条视频", FeedListFromHomeTest.waitPlaying(home, "小视频 · 第 4 条视频"));
    }
}
