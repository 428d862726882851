package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.category.view.DefaultSceneFactory;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.bytedance.scene.Scene;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A normal category page from the home screen: two keys right on the tab row open the third category (游戏), a list
 * page; down moves the focus onto the first card of its list, OK on that card plays its video in full screen, and the
 * next-video key in full screen plays the list's second video.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPageFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void okOnACardPlaysItFullScreenAndDownPlaysTheNextVideo() throws Exception {
        HomeActivity activity = openTab(2);
        View window = activity.getWindow().getDecorView();
        assertEquals("游戏 · 第 1 条视频", FeedNavigationTest.waitForTitle("游戏 · 第 1 条视频"));
        Scene page = PluginServiceLocator.obtainService(FeedView.class).getCurrentScene();
        assertTrue(page instanceof DefaultSceneFactory);

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(page.getView().findViewById(R.id.recycler_list), window.findFocus().getParent());

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(VideoContext.getVideoContext(activity).isFullScreen());
        assertEquals("游戏 · 第 1 条视频", FeedNavigationTest.waitForTitle("游戏 · 第 1 条视频"));

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("游戏 · 第 2 条视频", FeedNavigationTest.waitForTitle("游戏 · 第 2 条视频"));
        assertTrue(VideoContext.getVideoContext(activity).isFullScreen());
    }

    /** Home with its window focused once the feed plays, RIGHT pressed on the tab row the given times. */
    public static HomeActivity openTab(int rights) throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedNavigationTest.focusWindow(activity.getWindow().getDecorView());
        assertEquals("推荐 · 第 1 条视频", FeedNavigationTest.waitForTitle("推荐 · 第 1 条视频"));
        if (window.findFocus() instanceof SimpleMediaView) { // the category bar hid already (a slow start): BACK shows it
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        }
        for (int i = 0; i < rights; i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        return activity;
    }
}
