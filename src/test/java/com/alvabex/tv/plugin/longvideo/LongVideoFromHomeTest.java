package com.alvabex.tv.plugin.longvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.live.LiveRoomFromHomeTest;
import com.alvabex.tv.plugin.longvideo.detail.LVDetailActivity;
import com.alvabex.tv.plugin.longvideo.base.item.four.FourImageNormalElement;
import com.alvabex.tv.plugin.longvideo.feed.view.LVScene;
import com.alvabex.tv.plugin.longvideo.filter.LVIndexActivity;
import com.alvabex.tv.plugin.longvideo.filter.view.FilterBlockView;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.search.SearchActivity;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/**
 * Long video from the home screen: the fifth tab (影视) is a long-video channel page whose rows show the server's
 * albums; OK on the first album (a free one) opens its detail page, which shows the album and plays its episode, with
 * the focus on full screen: RIGHT reaches favourite (OK favourites it, a second OK takes it back), OK on full screen
 * plays full screen until BACK gives the focus back, UP reaches the status bar above the player (login, and LEFT of it
 * search, whose OK opens search), and DOWN reaches the player and then the related albums' row; on the channel page
 * RIGHT from the first album reaches the block's other albums and its "more" card, whose OK opens the filter page
 * (LVIndexActivity) with that block's kind chosen, listing its albums only, the first row below the filter block;
 * there a members-only album opens a detail page that shows the purchase prompt and does not play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongVideoFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void channelTabAlbumsPlayOrAskForMembership() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's window, out of touch mode
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedNavigationTest.focusWindow(home.getWindow().getDecorView());
        MineFromHomeTest.idle(20);
        for (int i = 0; i < 4; i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        for (int i = 0; i < 50 && findText(window, "电影 1") == null; i++) {
            MineFromHomeTest.idle(1);
        }
        assertTrue(PluginServiceLocator.obtainService(FeedView.class).getCurrentScene() instanceof LVScene);
        assertNotNull(findText(window, "电影 4"));

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        // the focused first row stands below the top bar and tab row (their shade), its poster ringed whole: the ring's
        // top and left edges show on the black page (a first frame drawn, as a card rings its cover from the second)
        View poster = window.findFocus().findViewById(R.id.card_cover_Layout);
        View topShade = window.findViewById(R.id.top_cover);
        int ringOut = VUIUtils.dp2px(3f);
        int[] posterAt = new int[2];
        int[] shadeAt = new int[2];
        poster.getLocationInWindow(posterAt);
        topShade.getLocationInWindow(shadeAt);
        assertTrue(posterAt[1] - ringOut >= shadeAt[1] + topShade.getHeight());
        FeedNavigationTest.drawnColor(poster, 0, 0);
        assertTrue(showsOnBlack(poster, poster.getWidth() / 2, -ringOut)
                && showsOnBlack(poster, -ringOut, poster.getHeight() / 2));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detailIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(LVDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        LVDetailActivity detail = Robolectric.buildActivity(LVDetailActivity.class, detailIntent).setup().get();
        View detailWindow = FeedNavigationTest.focusWindow(detail.getWindow().getDecorView());
        for (int i = 0; i < 50 && findText(detailWindow, "电影 1") == null; i++) {
            MineFromHomeTest.idle(1);
        }
        assertNotNull(findText(detailWindow, "电影 1 的简介"));
        HomeActivityStartTest.createSurfaces(detailWindow);
        SimpleMediaView player = VideoContext.getVideoContext(detail).getSimpleMediaView();
        for (int i = 0; i < 20 && (player == null || !player.isPlaying()); i++) {
            MineFromHomeTest.idle(1);
            player = VideoContext.getVideoContext(detail).getSimpleMediaView();
        }
        assertTrue(player != null && player.isPlaying());
        assertEquals("lv" + Long.toHexString(6_900_000_000_000_001L), player.getPlayEntity().getVideoId());

        // the remote on the detail page: the focus starts on full screen, beside it favourite
        assertEquals(R.id.btn_full_screen, detailWindow.findFocus().getId());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        View favourite = detailWindow.findFocus();
        assertEquals(R.id.btn_fav, favourite.getId());
        assertTrue(drawnWhole(favourite)); // its zoomed focus box is not cut by the rows around it
        assertTrue(FeedNavigationTest.readsOn(findText(favourite, "收藏"), favourite, 6, favourite.getHeight() / 2)); // its word reads on the light focus box
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(favourite.isActivated());
        assertNotNull(findText(favourite, "已收藏"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(favourite.isActivated());
        assertNotNull(findText(favourite, "收藏"));
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.btn_full_screen, detailWindow.findFocus().getId());
        assertTrue(drawnWhole(detailWindow.findFocus())); // 全屏's too, not cut at the info column's left edge
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(VideoContext.getVideoContext(detail).isFullScreen() && player.isPlaying());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_BACK);
        assertFalse(VideoContext.getVideoContext(detail).isFullScreen());
        assertEquals(R.id.btn_full_screen, detailWindow.findFocus().getId());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_UP); // the status bar above the player: login (signed out), search
        assertEquals(R.id.btn_login, detailWindow.findFocus().getId());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.btn_search, detailWindow.findFocus().getId());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_LEFT); // 我的, its icon plain on its focus box
        CommonButton mine = detailWindow.findViewById(R.id.btn_mine);
        assertEquals(mine, detailWindow.findFocus());
        assertTrue(FeedNavigationTest.iconShows(mine.getIconView(), mine, 4, mine.getHeight() / 2));
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btn_search, detailWindow.findFocus().getId());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SearchActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_DOWN); // the player
        assertEquals(R.id.layout_player, detailWindow.findFocus().getId());
        FeedNavigationTest.press(detailWindow, KeyEvent.KEYCODE_DPAD_DOWN); // the related albums' row
        assertTrue(detailWindow.findFocus() instanceof FourImageNormalElement);
        assertNotNull(findText(detailWindow.findFocus(), "电影 3")); // the card below the player

        // back on the channel page: from 电影 1 RIGHT walks the block's cards (rows of four side by side) to its "more" card
        for (int album = 2; album <= 7; album++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertNotNull(findText(window.findFocus(), "电影 " + album));
        }
        View moreCover = findMoreTile(window).findViewById(R.id.card_cover_Layout); // its cover shows on the black page, its word on it
        assertTrue(showsOnBlack(moreCover, 4 * ringOut, moreCover.getHeight() / 2)
                && FeedNavigationTest.readsOn(findText(moreCover, "更多"), moreCover, 4 * ringOut, moreCover.getHeight() / 2));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(findMoreTile(window), window.findFocus());
        FeedNavigationTest.drawnColor(moreCover, 0, 0); // focused, it is ringed
        assertTrue(showsOnBlack(moreCover, moreCover.getWidth() / 2, -ringOut));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // clicks within 500 ms of the last one are dropped
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent indexIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(LVIndexActivity.class.getName(), indexIntent.getComponent().getClassName());
        LVIndexActivity index = Robolectric.buildActivity(LVIndexActivity.class, indexIntent).setup().get();
        View indexWindow = FeedNavigationTest.focusWindow(index.getWindow().getDecorView());
        for (int i = 0; i < 50 && findText(indexWindow, "电影 8") == null; i++) {
            MineFromHomeTest.idle(1);
        }
        assertNotNull(findText(indexWindow, "电影 8"));
        assertNull(findText(indexWindow, "电视剧 1"));

        // the filter block's labels: the focused one's word reads on its light focus box, the one it left on the page
        FeedNavigationTest.press(indexWindow, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(indexWindow, KeyEvent.KEYCODE_DPAD_UP); // the kinds' first label, 全部
        TextView left = (TextView) indexWindow.findFocus();
        FeedNavigationTest.press(indexWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        TextView kind = (TextView) indexWindow.findFocus();
        FeedNavigationTest.drawnColor(kind, 0, 0); // the first frame
        assertTrue(kind != left && FeedNavigationTest.readsOn(kind, kind, 6, kind.getHeight() / 2)
                && FeedNavigationTest.readsOn(left, left, 6, left.getHeight() / 2));

        // DOWN from the filter block reaches 电影 1, whose row stands below the block, not under it
        for (int i = 0; i < 6 && findText(indexWindow.findFocus(), "电影 1") == null; i++) {
            FeedNavigationTest.press(indexWindow, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        View first = indexWindow.findFocus();
        assertNotNull(findText(first, "电影 1"));
        // its zoomed poster is ringed whole, as on the 影视 rows: the ring's top, left and right edges show on the black page
        View cover = first.findViewById(R.id.card_cover_Layout);
        int coverW = Math.round(cover.getWidth() * cover.getScaleX());
        FeedNavigationTest.drawnColor(cover, 0, 0); // the first frame
        assertTrue(showsOnBlack(cover, coverW / 2, -ringOut)
                && showsOnBlack(cover, -ringOut, cover.getHeight() / 2)
                && showsOnBlack(cover, coverW + ringOut - 1, cover.getHeight() / 2));
        View filter = LiveRoomFromHomeTest.find(indexWindow, FilterBlockView.class, null);
        ViewGroup labels = (ViewGroup) findText(filter, "电视剧").getParent(); // the filter block's row of kinds
        for (int i = 0; i < labels.getChildCount(); i++) {
            TextView label = (TextView) labels.getChildAt(i);
            assertTrue(label.getPaint().measureText(label.getText().toString()) < label.getWidth()); // its word has room in its box
            assertTrue(i == 0 || labels.getChildAt(i - 1).getRight() < label.getLeft()); // and stands apart from the one before
        }
        int[] cardAt = new int[2];
        int[] filterAt = new int[2];
        first.getLocationInWindow(cardAt);
        filter.getLocationInWindow(filterAt);
        assertTrue(cardAt[1] >= filterAt[1] + filter.getHeight());

        // 电影 2 is for members only: its detail page shows the purchase prompt instead of playing it
        FeedNavigationTest.press(indexWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertNotNull(findText(indexWindow.findFocus(), "电影 2"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedNavigationTest.press(indexWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        detailIntent = shadowOf(index).getNextStartedActivity();
        detail = Robolectric.buildActivity(LVDetailActivity.class, detailIntent).setup().get();
        detailWindow = detail.getWindow().getDecorView();
        for (int i = 0; i < 50 && findText(detailWindow, "电影 2 的简介") == null; i++) {
            MineFromHomeTest.idle(1);
        }
        assertNotNull(findText(detailWindow, "本片为会员专享，开通会员即可观看"));
        assertTrue(!VideoContext.getVideoContext(detail).getSimpleMediaView().isPlaying());

        // DOWN to the second row hides the filter block: the result banner stands in its place, inside the page's margins,
        // and the first row shows only below it
        FeedNavigationTest.press(indexWindow, KeyEvent.KEYCODE_DPAD_DOWN);
        assertNotNull(findText(indexWindow.findFocus(), "电影 8"));
        TextView banner = findText(indexWindow, "筛选结果：电影");
        int[] bannerAt = new int[2];
        banner.getLocationInWindow(bannerAt);
        assertTrue(!filter.isShown() && bannerAt[0] == filterAt[0] && bannerAt[1] == filterAt[1]);
        Rect firstShown = new Rect();
        assertTrue(!first.getGlobalVisibleRect(firstShown) || firstShown.top >= bannerAt[1] + banner.getHeight());
    }

    /** Whether the focused button's zoomed focus box is drawn whole: its four edges show the colour of its middle, not the page. */
    static boolean drawnWhole(View button) {
        int w = Math.round(button.getWidth() * button.getScaleX()), h = Math.round(button.getHeight() * button.getScaleY());
        FeedNavigationTest.drawnColor(button, 0, 0); // the first frame
        int box = FeedNavigationTest.drawnColor(button, w / 2, h / 4);
        int[] edges = {3, h / 2, w - 3, h / 2, w / 2, 3, w / 2, h - 3};
        for (int i = 0; i < edges.length; i += 2) {
            if (FeedNavigationTest.contrast(box, FeedNavigationTest.drawnColor(button, edges[i], edges[i + 1])) > 1.5) {
                return false;
            }
        }
        return true;
    }

    /** Whether the window shows, at (x, y) of the view, something that stands out (3:1) from the black page. */
    public static boolean showsOnBlack(View view, int x, int y) {
        return FeedNavigationTest.contrast(FeedNavigationTest.drawnColor(view, x, y), Color.BLACK) >= 3;
    }

    /** The channel row's "more" card: the one whose more label is shown. */
    static View findMoreTile(View view) {
        if (view instanceof FourImageNormalElement && view.findViewById(R.id.card_more).getVisibility() == View.VISIBLE) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findMoreTile(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
