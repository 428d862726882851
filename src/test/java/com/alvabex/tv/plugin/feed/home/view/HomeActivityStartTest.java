package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvabex.android.tv.hostbase.service.IPluginService;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.PluginApplication;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.auth.view.AuthErrorActivity;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.live.LivePageFromLinkTest;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.bytedance.android.purelive.api.PureLive;
import com.bytedance.scene.Scene;
import com.jupiter.builddependencies.dependency.ServiceManager;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's PluginApplication has been created, the host's splash hands itself to the plug-in's
 * IPluginService, whose splash controller starts the main page; the host opens that intent, the home scene is shown,
 * its tabs are the categories the content server answers and, once the device is registered, the feed plays the
 * first video of its stream: the activity's player view plays that video. The operator authorisation screen then
 * opens over home with its title and description. Started by a host link to a category (home/enter_category), home
 * selects that category's tab and plays its first video (run second: the category the link asks for stays with the
 * plug-in's process).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
        HomeActivity activity = startFromHostSplash();
        Scene top = activity.getCurrentScene();
        assertEquals(HomeScene.class, top == null ? null : top.getClass());
        StreamBean playing = waitForFeed();
        assertTrue(((HomeScene) top).getHomeCategoryTab().getCategoryCount() > 0);
        assertEquals("推荐 · 第 1 条视频", playing == null ? null : playing.getTitle());
        SimpleMediaView player = playingPlayer(activity);
        assertTrue(player != null && player.isPlaying());
        assertEquals(playing, player.getPlayEntity().getBusinessModel());

        Intent over = startedOverHome(activity);
        assertEquals(AuthErrorActivity.class.getName(), over == null ? null : over.getComponent().getClassName());
        ShadowChoreographer.setPaused(true); // its QR code's scan line loops for ever: frames now wait for the clock
        AuthErrorActivity auth = Robolectric.buildActivity(AuthErrorActivity.class, over).setup().get();
        View screen = auth.getWindow().getDecorView();
        assertTrue(HistoryFromHomeTest.shows(screen, auth.getString(R.string.wasu_close_page_title)));
        assertTrue(HistoryFromHomeTest.shows(screen, auth.getString(R.string.wasu_close_page_desc_with_qrcode)));
    }

    @Test
    public void hostLinkOpensHomeAtItsCategory() throws Exception {
        HomeActivity activity = LivePageFromLinkTest.openScreen(
                "sslocal://home/enter_category?category_id=xg_tv_funny&enter_from=host", HomeActivity.class);
        assertEquals("搞笑 · 第 1 条视频", FeedNavigationTest.waitForTitle("搞笑 · 第 1 条视频"));
        assertEquals("搞笑", ((HomeScene) activity.getCurrentScene()).getHomeCategoryTab().getCurrentCategory().name);
    }

    @Test
    public void homeOpenedAgainRunsTheLiveDnsOptimizerAgain() throws Exception {
        for (int i = 0; i < 2; i++) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            waitForFeed();
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the home scene's deferred init, which starts it
            assertTrue(PureLive.INSTANCE.getOptimizer() != null && PureLive.INSTANCE.getOptimizer().isRunning());
            home.pause().stop().destroy(); // stops it
        }
    }

    /** The host's splash activity: it hands itself to the plug-in's service from the host's registry. */
    public static class HostSplashActivity extends Activity {
        Intent started;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ServiceManager.getService(IPluginService.class).onSplashCreate(this);
        }

        @Override
        public void startActivity(Intent intent) {
            started = intent;
            super.startActivity(intent);
        }
    }

    /** Starts as the host does: its splash activity calls onSplashCreate, and the intent the plug-in starts is opened. */
    public static HomeActivity startFromHostSplash() throws InterruptedException {
        HostSplashActivity splash = Robolectric.buildActivity(HostSplashActivity.class).setup().get();
        for (int i = 0; i < 50 && splash.started == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(HomeActivity.class.getName(), splash.started == null ? null : splash.started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(HomeActivity.class, splash.started).setup().get();
    }

    /** The next activity the plug-in starts over home (the operator authorisation screen, seconds after the start). */
    public static Intent startedOverHome(Activity home) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (!home.getComponentName().equals(next.getComponent())) {
                    return next;
                }
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    /** The stream the home feed plays, once it plays one (waiting up to 5 s); else null. */
    public static StreamBean waitForFeed() throws InterruptedException {
        for (int i = 0; i < 50 && playingStream() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return playingStream();
    }

    /** The activity's player once the device has made its surfaces and it plays (waiting up to 2 s). */
    public static SimpleMediaView playingPlayer(Activity activity) throws InterruptedException {
        createSurfaces(activity.getWindow().getDecorView());
        SimpleMediaView player = VideoContext.getVideoContext(activity).getSimpleMediaView();
        for (int i = 0; i < 20 && (player == null || !player.isPlaying()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return player;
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
