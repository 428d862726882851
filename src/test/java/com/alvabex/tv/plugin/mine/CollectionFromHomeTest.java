package com.alvabex.tv.plugin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.commonui.click.ClickIntervalChecker;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mine.functions.CollectionSceneFragment;
import com.alvabex.tv.plugin.mine.functions.MineLikeFragment;
import com.alvabex.tv.plugin.mine.view.MineBlockView;
import com.alvabex.tv.plugin.mine.view.MineListView;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;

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
 * OK on the mine page's cards (from the server's mine cards) opens the favourites and likes lists, each with its tabs
 * on top, the focused tab's word reading on its focus box. Signed out: OK pressed twice on the home feed likes the
 * playing video and 收藏 on its play control layer favourites it, so each list shows it as the server recorded it and
 * DOWN from the first tab reaches its whole card, whose cover and title lie within the card (its grid cell) and the
 * window, the tip row in line with it; the empty 长视频 list centres its hint in the list's area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void minePageCardsOpenFavouritesAndLikes() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's windows open out of touch mode
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedNavigationTest.focusWindow(home.getWindow().getDecorView());
        for (int i = 0; i < 50 && HomeActivityStartTest.playingStream() == null; i++) {
            idle(1, 0);
        }
        StreamBean played = HomeActivityStartTest.playingStream();
        assertNotNull(played);
        HomeActivityStartTest.createSurfaces(window);
        idle(20, 500);
        for (int i = 0; i < 2; i++) { // a double OK likes the playing video
            window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        }
        idle(20, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a single OK: the play control layer, whose 收藏 favourites it
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK}) {
            SearchFromHomeTest.press(home, key);
            idle(5, 200);
        }
        while (shadowOf(home).getNextStartedActivity() != null) {
            // activities the start itself opened
        }
        ClickIntervalChecker.isClickIntervalPassed(); // the checker keeps the last click of an earlier test's clock
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the button ignores clicks within 500 ms of the last
        home.findViewById(R.id.btn_mine).performClick();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        View mineWindow = FeedNavigationTest.focusWindow(mine.getWindow().getDecorView());
        waitForCards(mine);
        FeedNavigationTest.press(mineWindow, KeyEvent.KEYCODE_DPAD_DOWN); // from the login button to the cards row
        FeedNavigationTest.press(mineWindow, KeyEvent.KEYCODE_DPAD_LEFT);
        MineListView favourites = openList(mine, "我的收藏", UserCollectionActivity.class, CollectionSceneFragment.class)
                .findViewById(R.id.view_mine_collection_short);
        assertEquals(1, favourites.getTotalList().size());
        FeedNavigationTest.press(favourites.getRootView(), KeyEvent.KEYCODE_DPAD_DOWN);
        HistoryFromHomeTest.assertWithinCell(favourites.getRootView().findFocus());
        HistoryFromHomeTest.assertTipInLine(favourites, favourites.getRootView().findFocus());
        FeedNavigationTest.press(favourites.getRootView(), KeyEvent.KEYCODE_DPAD_UP);
        FeedNavigationTest.press(favourites.getRootView(), KeyEvent.KEYCODE_DPAD_RIGHT); // the empty 长视频 list
        View hint = favourites.getRootView().findViewById(R.id.view_mine_collection_long).findViewById(R.id.empty);
        for (int i = 0; i < 50 && !HistoryFromHomeTest.shows(hint, "暂无收藏"); i++) {
            idle(1, 100);
        }
        View area = (View) hint.getParent(); // the list's area, centring its hint
        assertTrue(HistoryFromHomeTest.shows(hint, "暂无收藏") && hint.getLeft() * 2 + hint.getWidth() == area.getWidth()
                && hint.getTop() * 2 + hint.getHeight() == area.getHeight());

        FeedNavigationTest.press(mineWindow, KeyEvent.KEYCODE_DPAD_RIGHT);
        MineListView likes = openList(mine, "我的点赞", UserLikeActivity.class, MineLikeFragment.class)
                .findViewById(R.id.view_mine_like_short);
        assertEquals(1, likes.getTotalList().size());
        assertEquals(played.getGroup_id(), likes.getTotalList().get(0).getGroup_id());
        assertTrue(HistoryFromHomeTest.shows(likes, "推荐 · 第 1 条视频"));
        View likesWindow = likes.getRootView();
        FeedNavigationTest.press(likesWindow, KeyEvent.KEYCODE_DPAD_DOWN);
        View card = likesWindow.findFocus();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        assertTrue(card.getParent() == likes.findViewById(R.id.sub_recyclerview) && at[0] >= 0 && at[1] >= 0
                && at[1] + card.getHeight() <= likesWindow.getHeight());
        HistoryFromHomeTest.assertWithinCell(card);
        HistoryFromHomeTest.assertTipInLine(likes, card);
    }

    /** Waits until the mine page shows its cards (from the server's mine cards). */
    private static void waitForCards(MineActivity mine) throws InterruptedException {
        for (int i = 0; i < 50 && card(mine.getWindow().getDecorView(), "我的点赞") == null; i++) {
            idle(1, 0);
        }
        assertNotNull(card(mine.getWindow().getDecorView(), "我的点赞"));
    }

    /**
     * OK on the focused card, which has this text; opens the screen it starts with its scene on top and gives its
     * window focus, which lands on the first tab.
     */
    private static Activity openList(MineActivity mine, String card, Class<? extends TvSceneActivity> screen,
                                     Class<?> scene) throws InterruptedException {
        View window = mine.getWindow().getDecorView();
        assertEquals(card(window, card), window.findFocus());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
        TvSceneActivity list = Robolectric.buildActivity(screen, started).setup().get();
        View listWindow = FeedNavigationTest.focusWindow(list.getWindow().getDecorView());
        RecyclerView tabs = list.findViewById(R.id.rv_tabs);
        assertEquals(tabs.getChildAt(0), listWindow.findFocus()); // out of touch mode the first tab takes it at once
        HistoryFromHomeTest.assertFocusedTabReads(listWindow.findFocus());
        idle(20, 0);
        assertEquals(scene, list.getCurrentScene().getClass());
        return list;
    }

    private static View card(View view, String text) {
        if (view instanceof MineBlockView) {
            return text.contentEquals(((TextView) view.findViewById(R.id.tv_mine_text)).getText()) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = card(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(int times, long advanceMillis) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(advanceMillis, TimeUnit.MILLISECONDS);
        }
    }
}
