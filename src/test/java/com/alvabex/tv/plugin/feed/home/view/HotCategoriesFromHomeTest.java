package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.category.view.CategoryFragment;
import com.alvabex.tv.plugin.feed.category.view.ChannelCategoryScene;
import com.alvabex.tv.plugin.feed.category.view.PendingStreamCategoryScene;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.bytedance.scene.Scene;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The hot category pages, the tenth to twelfth tabs (热门 xg_tv_hot, 竖屏 xg_tv_smallvideo_immersive, 常看
 * xg_tv_familiar of category_style 2) on a TV screen: each plays its own first video; DOWN from the tab enters the
 * player, where OK shows the play control layer with the playing video's title and BACK twice goes back to the tab;
 * DOWN on the player plays the next video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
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
        okShowsTheControlLayer(window, "热门");
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("竖屏 · 第 1 条视频", FeedNavigationTest.waitForTitle("竖屏 · 第 1 条视频"));
        assertTrue(page() instanceof ChannelCategoryScene);
        okShowsTheControlLayer(window, "竖屏");
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("常看 · 第 1 条视频", FeedNavigationTest.waitForTitle("常看 · 第 1 条视频"));
        assertTrue(page() instanceof CategoryFragment);
        okShowsTheControlLayer(window, "常看");
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("常看 · 第 2 条视频", FeedNavigationTest.waitForTitle("常看 · 第 2 条视频"));
    }

    /** DOWN from the page's tab, OK on its player: the control layer shows the playing title; BACK twice: the tab. */
    private static void okShowsTheControlLayer(View window, String tab) throws InterruptedException {
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 50 && window.findViewById(R.id.menu_title) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            HomeActivityStartTest.createSurfaces(window);
        }
        TextView title = window.findViewById(R.id.menu_title);
        assertTrue(title.isShown());
        assertEquals(HomeActivityStartTest.playingStream().getTitle(), title.getText().toString());
        assertTrue(window.findViewById(R.id.btn_layer_collection).isShown());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertFalse(title.isShown());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertEquals(tab, ((TextView) window.findFocus()).getText().toString());
    }

    private static Scene page() {
        return PluginServiceLocator.obtainService(FeedView.class).getCurrentScene();
    }
}
