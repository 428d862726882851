package com.alvabex.tv.plugin.longvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.CategoryPageFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.longvideo.detail.LVDetailActivity;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * A series album: on the 影视 page (its focused tab's word reads on the focus box) the third DOWN reaches the series
 * row (热播电视剧, under its title row), the focused poster's score reading on its chip; OK
 * opens 电视剧 1, whose detail page plays its first episode and lists the episode numbers under its buttons; DOWN
 * reaches the current number, RIGHT moves to 3 and OK plays the third episode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesAlbumFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void seriesAlbumPlaysTheChosenEpisode() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's window, out of touch mode
        HomeActivity home = CategoryPageFromHomeTest.openTab(4);
        View window = home.getWindow().getDecorView();
        TextView tab = (TextView) window.findFocus();
        assertTrue(FeedNavigationTest.readsOn(tab, tab, 4, tab.getHeight() / 2)); // the focused tab's word, dark on its light box
        for (int i = 0; i < 50 && LongVideoFromHomeTest.findText(window, "电视剧 1") == null; i++) {
            MineFromHomeTest.idle(1);
        }
        for (int i = 0; i < 3; i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        TextView score = window.findFocus().findViewById(R.id.card_left_bottom_hint);
        assertTrue(FeedNavigationTest.readsOn(score, score, score.getWidth() / 2, 2)); // the focused poster's score on its dark chip
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (intent != null && !LVDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedActivity(); // screens the start opened (the auth notice)
        }
        assertNotNull(intent);
        LVDetailActivity detail = Robolectric.buildActivity(LVDetailActivity.class, intent).setup().get();
        View detailWindow = FeedNavigationTest.focusWindow(detail.getWindow().getDecorView());
        for (int i = 0; i < 50 && LongVideoFromHomeTest.findText(detailWindow, "电视剧 1 的简介") == null; i++) {
            MineFromHomeTest.idle(1);
        }
        assertEquals("lv" + Long.toHexString(6_900_000_000_100_001L), playingVideo(detail));

        // the episode numbers lie under the buttons: DOWN reaches the current one, RIGHT moves along them, OK plays one
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1", ((TextView) detailWindow.findFocus()).getText().toString());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("3", ((TextView) detailWindow.findFocus()).getText().toString());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        String third = "lv" + Long.toHexString(6_900_000_000_100_003L);
        for (int i = 0; i < 30 && !third.equals(playingVideo(detail)); i++) {
            MineFromHomeTest.idle(1);
        }
        assertEquals(third, playingVideo(detail));
    }

    /** The video the detail page's player plays, once its surface is made; null if none plays. */
    private static String playingVideo(LVDetailActivity detail) throws InterruptedException {
        SimpleMediaView player = null;
        for (int i = 0; i < 20 && (player == null || !player.isPlaying()); i++) {
            HomeActivityStartTest.createSurfaces(detail.getWindow().getDecorView());
            MineFromHomeTest.idle(1);
            player = VideoContext.getVideoContext(detail).getSimpleMediaView();
        }
        assertTrue(player != null && player.isPlaying());
        return player.getPlayEntity().getVideoId();
    }
}
