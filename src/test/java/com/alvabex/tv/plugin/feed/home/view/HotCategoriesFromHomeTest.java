package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.category.view.CategoryFragment;
import com.alvabex.tv.plugin.feed.category.view.ChannelCategoryScene;
import com.alvabex.tv.plugin.feed.category.view.PendingStreamCategoryScene;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.bytedance.scene.Scene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot category pages, the tenth to twelfth tabs (热门 xg_tv_hot, 竖屏 xg_tv_smallvideo_immersive, 常看
 * xg_tv_familiar of category_style 2): each plays its own first video, and DOWN plays the next.
 */
@RunWith(RobolectricTestRunner.class)
public class HotCategoriesFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void hotCategoriesPlayTheirFirstVideoAndDownTheNext() throws Exception {
        View window = CategoryPageFromHomeTest.openTab(9).getWindow().getDecorView();
        assertEquals("热门 · 第 1 条视频", FeedNavigationTest.waitForTitle("热门 · 第 1 条视频"));
        assertTrue(page() instanceof PendingStreamCategoryScene);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("竖屏 · 第 1 条视频", FeedNavigationTest.waitForTitle("竖屏 · 第 1 条视频"));
        assertTrue(page() instanceof ChannelCategoryScene);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("常看 · 第 1 条视频", FeedNavigationTest.waitForTitle("常看 · 第 1 条视频"));
        assertTrue(page() instanceof CategoryFragment);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("常看 · 第 2 条视频", FeedNavigationTest.waitForTitle("常看 · 第 2 条视频"));
    }

    private static Scene page() {
        return PluginServiceLocator.obtainService(FeedView.class).getCurrentScene();
    }
}
