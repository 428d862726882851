package com.alvabex.tv.plugin.video.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A video opened by link through the plug-in's own opener (detail/enter_play_short with its group id): the player
 * screen fetches the video and plays it, and its play-control layer holds it as the video playing; OK brings up that
 * layer with the video's title. On a TV the page opens with the focus on the video played full screen, and closing the
 * layer gives the focus back to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VideoFromLinkTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void linkPlaysTheVideo() throws Exception {
        // the links come from the plug-in's own pages, once home has shown its feed
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeActivityStartTest.waitForFeed();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen started on its own (the auth notice)
        }
        // 搞笑 · 第 3 条视频
        assertTrue(PluginServiceLocator.obtainService(UrlOpener.class)
                .tryOpenUrl(home, "sslocal://detail/enter_play_short?group_id=7000000016221002"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        SimpleMediaView player = activity.findViewById(R.id.scene_player);
        for (int i = 0; i < 50 && !player.isPlaying(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            HomeActivityStartTest.createSurfaces(window); // once the player is laid out
        }
        assertTrue(player.isPlaying());
        StreamBean playing = (StreamBean) player.getPlayEntity().getBusinessModel();
        assertEquals("搞笑 · 第 3 条视频", playing.getTitle());
        PlayControlLayer control = (PlayControlLayer) player.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        assertEquals(playing.getTitle(), control.getPlayControlView().getCurStreamBean().getTitle());

        FeedNavigationTest.focusWindow(window);
        View played = window.findFocus();
        assertEquals(player.getLayerHostMediaLayout(), played); // the video full screen
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        TextView title = window.findViewById(R.id.menu_title);
        assertTrue(title != null && title.isShown());
        assertEquals(playing.getTitle(), title.getText().toString());
        assertEquals(R.id.progress_bar_pause_layer, window.findFocus().getId());
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(title.isShown());
        assertEquals(played, window.findFocus());
    }
}
