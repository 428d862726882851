package com.alvabex.tv.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.category.view.NoMoreLiveScene;
import com.alvabex.tv.plugin.feed.home.view.CategoryPageFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.live.view.LiveVideoView;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.bytedance.android.live.livepullstream.api.LivePlayerClientPool;
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live square from the home screen: three keys right on the tab row open the fourth category (直播,
 * xg_tv_lsquare), whose feed holds the server's live rooms; its first room plays in the page's live player (with no
 * network error beside it), and DOWN on it plays the next room in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFromHomeFeedTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void liveTabPlaysItsFirstRoomAndDownTheNext() throws Exception {
        HomeActivity home = CategoryPageFromHomeTest.openTab(3);
        View window = home.getWindow().getDecorView();
        LiveVideoView player = null;
        boolean surfaceMade = false;
        for (int i = 0; i < 50 && !LiveRoomFromHomeTest.roomPlaying(player); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            player = LiveRoomFromHomeTest.find(window, LiveVideoView.class, null);
            if (!surfaceMade && player != null && LiveRoomFromHomeTest.find(player, SurfaceView.class, null) != null) {
                LiveRoomFromHomeTest.createSurfaces(player); // once the room's picture view is laid out
                surfaceMade = true;
            }
        }
        assertTrue(PluginServiceLocator.obtainService(FeedView.class).getCurrentScene() instanceof NoMoreLiveScene);
        assertTrue(LiveRoomFromHomeTest.roomPlaying(player));
        assertEquals("直播 · 直播间 1", player.getPlayingLiveBean().getTitle());
        assertFalse(HistoryFromHomeTest.shows(window, home.getString(R.string.err_network_disconnect)));
        RoomPlayer first = LivePlayerClientPool.get(player.getPlayingLiveBean().getRoomId(),
                player.getPlayingLiveBean().getAnchorId(), false);
        // The category bar hides after a while and leaves the focus on the live player.
        for (int i = 0; i < 12 && !player.hasFocus(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN); // the next room
        for (int i = 0; i < 30 && !(LiveRoomFromHomeTest.roomPlaying(player)
                && player.getPlayingLiveBean().getTitle().endsWith("2")); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            player = LiveRoomFromHomeTest.find(window, LiveVideoView.class, null);
            LiveRoomFromHomeTest.createSurfaces(player); // the next room's picture view
        }
        assertTrue(LiveRoomFromHomeTest.roomPlaying(player));
        assertEquals("直播 · 直播间 2", player.getPlayingLiveBean().getTitle());
        assertFalse(first.isPlaying());
    }
}
