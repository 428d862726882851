package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.category.view.FeedSceneFactory;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.ss.android.videoshop.context.VideoContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The feed list page (精选, xg_tv_feed), the ninth tab: it plays its first video, and OK on its first card plays that
 * video in full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedListFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void feedListOkPlaysItsFirstCardFullScreen() throws Exception {
        HomeActivity home = CategoryPageFromHomeTest.openTab(8);
        assertEquals("精选 · 第 1 条视频", FeedNavigationTest.waitForTitle("精选 · 第 1 条视频"));
        assertTrue(PluginServiceLocator.obtainService(FeedView.class).getCurrentScene() instanceof FeedSceneFactory);
        View window = home.getWindow().getDecorView();
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(VideoContext.getVideoContext(home).isFullScreen());
        assertEquals("精选 · 第 1 条视频", waitPlaying(home, "精选 · 第 1 条视频"));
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
