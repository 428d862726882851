package com.alvabex.tv.plugin.feed.category.view.secondarypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.category.view.HotNewsFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedListFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.ss.android.videoshop.context.VideoContext;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The hot list page, opened from home by the hotpage link: it shows the server's billboard and its topics (no network
 * error) and plays the first topic's first video; on a TV the focus opens on the billboard, DOWN reaches the topic,
 * RIGHT the video played (which goes on playing), and after its panel and full screen the focus is back on that video;
 * DOWN plays the next one, with no loading text over it; OK on its topic plays it full screen and BACK gives the focus
 * back to the topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HotListFromLinkTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void hotpageLinkShowsTheBillboardAndPlaysItsFirstTopic() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen started on its own (the auth notice)
        }
        assertTrue(PluginServiceLocator.obtainService(UrlOpener.class).tryOpenUrlWithExtras(home, "sslocal://hotpage", null));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SecondaryHotActivity.class.getName(), intent.getComponent().getClassName());

        SecondaryHotActivity hot = Robolectric.buildActivity(SecondaryHotActivity.class, intent).setup().get();
        assertEquals("热点榜 · 话题 1 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(hot, "热点榜 · 话题 1 · 第 1 条视频"));
        View window = hot.getWindow().getDecorView();
        assertTrue(HistoryFromHomeTest.shows(window, "热点榜 · 话题 1"));
        assertFalse(HistoryFromHomeTest.shows(window, hot.getString(R.string.err_network_disconnect)));

        FeedNavigationTest.focusWindow(window);
        assertEquals(R.id.rv_list, ((View) window.findFocus().getParent()).getId());
        // the keys read the focus through the activity, as on a device
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.rv_hot_topic, ((View) window.findFocus().getParent()).getId());
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_DPAD_RIGHT);
        View played = window.findFocus();
        assertEquals(R.id.rv_video_cover, ((View) played.getParent()).getId());
        assertTrue(VideoContext.getVideoContext(hot).isPlaying());
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_DPAD_CENTER); // full screen
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_DPAD_CENTER); // the panel
        assertTrue(window.findViewById(R.id.menu_title).isShown());
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_BACK);
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_BACK);
        assertEquals(played, window.findFocus());
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("热点榜 · 话题 2 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(hot, "热点榜 · 话题 2 · 第 1 条视频"));
        assertFalse(HotNewsFromHomeTest.startingShown(window));

        // OK on the topic played plays it full screen; BACK gives the focus back to the topic
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_DPAD_LEFT);
        View topic = window.findFocus();
        assertEquals(R.id.rv_hot_topic, ((View) topic.getParent()).getId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no double OK
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(VideoContext.getVideoContext(hot).isFullScreen());
        SearchFromHomeTest.press(hot, KeyEvent.KEYCODE_BACK);
        assertFalse(VideoContext.getVideoContext(hot).isFullScreen());
        assertEquals(topic, window.findFocus());
    }
}
