package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.application.PluginApplication;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.bytedance.scene.Scene;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host opens HomeActivity, the manifest's PluginApplication has been created, the home scene is shown,
 * its tabs are the categories the content server answers and, once the device is registered, the feed plays the
 * first video of its stream: the activity's player view plays that video.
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
        createSurfaces(activity.getWindow().getDecorView());
        SimpleMediaView player = VideoContext.getVideoContext(activity).getSimpleMediaView();
        for (int i = 0; i < 20 && (player == null || !player.isPlaying()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(player != null && player.isPlaying());
        assertEquals(playing, player.getPlayEntity().getBusinessModel());
    }

    /** The device's part: a player's surface is created once its view is laid out (Robolectric makes none). */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The stream of the feed page on screen, as the home scene's stream provider hands it on. */
    public static StreamBean playingStream() {
        Scene page = PluginServiceLocator.obtainService(FeedView.class).getCurrentScene();
        return page instanceof HomeCategoryManager.StreamProvider ? ((HomeCategoryManager.StreamProvider) page).getStreamBean() : null;
    }
}
