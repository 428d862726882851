package com.alvabex.tv.plugin.feed.category.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.home.view.CategoryPageFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedListFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.ss.android.videoshop.context.VideoContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hot news page (热点, xg_tv_hotnews), the fourteenth tab: it shows the server's billboards and topics and plays the
 * first topic's first video; DOWN goes to the billboards, DOWN to the first topic, DOWN to the second, and OK plays
 * the second topic's first video. RIGHT on the billboards selects 娱乐榜, whose first topic is its top topic: its row
 * heads the list and its first video plays; DOWN goes to that row, DOWN to the next topic, and OK plays it (in the
 * hot list's older and newer look, enable_hot_topic_new_ui 0 and 1). On a TV, RIGHT from the topic played reaches its
 * video (which goes on playing), OK plays it full screen, OK opens the panel, and closing the panel and leaving full
 * screen give the focus back to that video (in the newer look OK on a topic plays it full screen, and BACK gives the
 * focus back to the topic), with no loading text over the playing video. In the panel, DOWN twice reaches the 热点榜
 * row's first topic card, RIGHT the second, and OK plays that topic in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first topic's autoplay is checked in a fresh process
public class HotNewsFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @After
    public void olderHotList() throws Exception {
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"enable_hot_topic_new_ui\":0}}"));
        HomeCategoryManager.INSTANCE.setCurrentCategory(""); // a new home opens on the category the last one showed
    }

    @Test
    public void topTopicOfTheSecondBillboardHeadsItsList() throws Exception {
        topTopicHeadsTheSecondBillboard();
    }

    @Test
    public void topTopicHeadsTheSecondBillboardInTheNewerLook() throws Exception {
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"enable_hot_topic_new_ui\":1}}"));
        topTopicHeadsTheSecondBillboard();
    }

    private static void topTopicHeadsTheSecondBillboard() throws Exception {
        HomeActivity home = CategoryPageFromHomeTest.openTab(13);
        FeedListFromHomeTest.waitPlaying(home, "热点榜 · 话题 1 · 第 1 条视频");
        View window = home.getWindow().getDecorView();
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("娱乐榜 · 话题 1 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(home, "娱乐榜 · 话题 1 · 第 1 条视频"));
        assertTrue(HistoryFromHomeTest.shows(window, "娱乐榜 · 话题 1"));

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        View topic = window.findFocus();
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("娱乐榜 · 话题 2 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(home, "娱乐榜 · 话题 2 · 第 1 条视频"));
        if (VideoContext.getVideoContext(home).isFullScreen()) { // the newer look
            SearchFromHomeTest.press(home, KeyEvent.KEYCODE_BACK);
            assertEquals(topic, window.findFocus());
        }
        assertFalse(startingShown(window));
    }

    @Test
    public void panelHotListRowPlaysTheSecondTopicInPlace() throws Exception {
        HomeActivity home = CategoryPageFromHomeTest.openTab(13);
        assertEquals("热点榜 · 话题 1 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(home, "热点榜 · 话题 1 · 第 1 条视频"));
        View window = home.getWindow().getDecorView();
        int[] keys = {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN};
        for (int key : keys) { // to the video, full screen, the panel, 点赞, the 热点榜 row
            SearchFromHomeTest.press(home, key);
        }
        assertEquals(R.id.item_video_list_content, ((View) window.findFocus().getParent()).getId());
        assertEquals("TOP1", ((TextView) window.findFocus().findViewById(R.id.tv_topic_rank)).getText().toString());
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("TOP2", ((TextView) window.findFocus().findViewById(R.id.tv_topic_rank)).getText().toString());
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("热点榜 · 话题 2 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(home, "热点榜 · 话题 2 · 第 1 条视频"));
    }

    /** Whether the player's starting layer shows its loading text. */
    public static boolean startingShown(View window) {
        View text = window.findViewById(R.id.about_to_play);
        return text != null && text.isShown();
    }

    @Test
    public void hotNewsPlayTheFirstTopicAndOkOnTheSecondPlaysIt() throws Exception {
        HomeActivity home = CategoryPageFromHomeTest.openTab(13);
        assertEquals("热点榜 · 话题 1 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(home, "热点榜 · 话题 1 · 第 1 条视频"));
        assertTrue(PluginServiceLocator.obtainService(FeedView.class).getCurrentScene() instanceof HotTopicSceneFragment);
        View window = home.getWindow().getDecorView();
        assertTrue(HistoryFromHomeTest.shows(window, "娱乐榜"));
        assertTrue(HistoryFromHomeTest.shows(window, "热点榜 · 话题 2"));

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.rv_list, ((View) window.findFocus().getParent()).getId());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.rv_hot_topic, ((View) window.findFocus().getParent()).getId());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("热点榜 · 话题 2 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(home, "热点榜 · 话题 2 · 第 1 条视频"));
        assertFalse(startingShown(window));

        // the keys read the focus through the activity, as on a device
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        View played = window.findFocus();
        assertEquals(R.id.rv_video_cover, ((View) played.getParent()).getId());
        assertTrue(VideoContext.getVideoContext(home).isPlaying());
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER); // full screen
        assertTrue(VideoContext.getVideoContext(home).isFullScreen());
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER); // the panel
        assertTrue(window.findViewById(R.id.menu_title).isShown());
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_BACK);
        assertEquals(played, window.findFocus());
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_BACK);
        assertFalse(VideoContext.getVideoContext(home).isFullScreen());
        assertEquals(played, window.findFocus());
        assertEquals("热点榜 · 话题 2 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(home, "热点榜 · 话题 2 · 第 1 条视频"));
        assertFalse(startingShown(window));
    }
}
