package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.application.PluginApplication;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.bytedance.scene.Scene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the host opens HomeActivity, the manifest's PluginApplication has been created, the home scene is shown,
 * its tabs are the categories the content server answers and, once the device is registered, the feed plays the
 * first video of its stream.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void homeActivityShowsCategoryTabsAndPlaysTheFeed() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PluginApplication);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Scene top = activity.getCurrentScene();
        assertEquals(HomeScene.class, top == null ? null : top.getClass());
        for (int i = 0; i < 50 && playingStream() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(((HomeScene) top).getHomeCategoryTab().getCategoryCount() > 0);
        StreamBean playing = playingStream();
        assertEquals("推荐 · 第 1 条视频", playing == null ? null : playing.getTitle());
    }

    /** The stream of the feed page on screen, as the home scene's stream provider hands it on. */
    public static StreamBean playingStream() {
        Scene page = PluginServiceLocator.obtainService(FeedView.class).getCurrentScene();
        return page instanceof HomeCategoryManager.StreamProvider ? ((HomeCategoryManager.StreamProvider) page).getStreamBean() : null;
    }
}
