package com.alvabex.tv.plugin.longvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.category.view.secondarypage.SecondaryPlayListActivity;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.live.LivePageFromLinkTest;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A play list from a host link (secondarypage, page_type 3) on a TV screen: it shows its title, its parts and the
 * first part's videos, and plays the first; RIGHT from its row keeps the focus there (the player's column lays out no
 * row on this screen); UP reaches 收藏, whose OK stores the page as a favourite (已收藏); OK on
 * another video of the list plays that one; LEFT reaches the parts, moving to the second shows its videos and OK on one
 * of them plays it; OK on that row again plays it full screen, where DOWN plays the next video and UP the one before,
 * OK opens the play-control panel, BACK closes it; in it again, DOWN past the buttons reaches the play list's row,
 * the playing video first, and OK on a card further along plays that; the panel opened again and closed with BACK
 * gives the focus back to that video's row; BACK leaves full screen; a video that ends goes on to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SecondaryPlayListFromLinkTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void playListPlaysTheVideoChosen() throws Exception {
        SecondaryPlayListActivity page = LivePageFromLinkTest.openScreen("sslocal://secondarypage?page_type=3&page_id=88", SecondaryPlayListActivity.class);
        View window = page.getWindow().getDecorView();
        for (int i = 0; i < 50 && playing(page) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            HomeActivityStartTest.createSurfaces(window); // once the player is laid out
        }
        assertEquals("推荐 · 第 1 条视频", playing(page));
        assertNotNull(LongVideoFromHomeTest.findText(window, "合集 88"));
        assertNotNull(LongVideoFromHomeTest.findText(window, "第 3 部分"));
        assertNotNull(LongVideoFromHomeTest.findText(window, "推荐 · 第 3 条视频"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // clicks within 500 ms of the last one are dropped
        View first = window.findFocus();
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_RIGHT); // the player's column shows no row here: it stays
        assertEquals(first, window.findFocus());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_UP);
        View collect = window.findViewById(R.id.btn_collection);
        assertEquals(collect, window.findFocus());
        assertNotNull(LongVideoFromHomeTest.findText(collect, "收藏"));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 30 && !collect.isActivated(); i++) { // the server stores the favourite
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(LongVideoFromHomeTest.findText(collect, "已收藏"));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(first, window.findFocus());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        String chosen = ((TextView) window.findFocus().findViewById(R.id.stream_desc)).getText().toString();
        assertNotEquals("推荐 · 第 1 条视频", chosen);
        View thumb = window.findFocus().findViewById(R.id.stream_item_image);
        assertEquals(260, thumb.getWidth()); // 130 dp, as the list binds its covers
        assertEquals(147, thumb.getHeight());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(chosen, playing(page));

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("第 1 部分", ((TextView) window.findFocus().findViewById(R.id.cat_name)).getText().toString());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("第 2 部分", ((TextView) window.findFocus().findViewById(R.id.cat_name)).getText().toString());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        String part = ((TextView) window.findFocus().findViewById(R.id.stream_desc)).getText().toString();
        assertEquals("推荐 · 第 13 条视频", part); // the second part's first video
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(part, playing(page));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER); // the row playing: full screen
        SimpleMediaView player = page.findViewById(R.id.secondary_play_list_three_line).findViewById(R.id.video_player);
        assertTrue(player.isFullScreen());
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN); // full screen: the next video
        assertEquals("推荐 · 第 14 条视频", playing(page));
        assertTrue(player.isFullScreen());
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_UP); // and back to the one before
        assertEquals(part, playing(page));
        assertTrue(player.isFullScreen());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second OK within 500 ms is a double OK
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        View title = window.findViewById(R.id.menu_title);
        assertTrue(title.isShown());
        assertEquals(part, ((TextView) title).getText().toString());
        assertEquals(R.id.progress_bar_pause_layer, window.findFocus().getId());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertFalse(title.isShown());
        assertTrue(player.isFullScreen());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER); // again; DOWN past the buttons: the play list
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        View row = (View) window.findFocus().getParent().getParent();
        assertEquals("播放列表", ((TextView) row.findViewById(R.id.item_video_list_title)).getText().toString());
        assertEquals(part, ((TextView) window.findFocus().findViewById(R.id.card_title)).getText().toString());
        for (int i = 0; i < 4; i++) {
            SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER); // far enough along: the row focused before is recycled
        assertEquals("推荐 · 第 17 条视频", playing(page));
        assertFalse(title.isShown());
        assertTrue(player.isFullScreen());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER); // the panel again; BACK: the focus on the playing row
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_BACK);
        assertNotNull(LongVideoFromHomeTest.findText(window.findFocus(), "推荐 · 第 17 条视频"));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFullScreen());
        player.seekTo(player.getDuration() - 500); // the video ends: the list goes on to the next
        for (int i = 0; i < 30 && !"推荐 · 第 18 条视频".equals(playing(page)); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            HomeActivityStartTest.createSurfaces(window);
        }
        assertEquals("推荐 · 第 18 条视频", playing(page));
    }

    /** The title of the video the page's player (of its layout with parts) plays, null before it plays one. */
    private static String playing(SecondaryPlayListActivity page) {
        SimpleMediaView player = page.findViewById(R.id.secondary_play_list_three_line).findViewById(R.id.video_player);
        return !player.isPlaying() ? null : ((StreamBean) player.getPlayEntity().getBusinessModel()).getTitle();
    }
}
