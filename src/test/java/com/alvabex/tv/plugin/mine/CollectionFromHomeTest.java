package com.alvabex.tv.plugin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.commonui.click.ClickIntervalChecker;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mine.functions.CollectionSceneFragment;
import com.alvabex.tv.plugin.mine.functions.MineLikeFragment;
import com.alvabex.tv.plugin.mine.view.MineBlockView;
import com.alvabex.tv.plugin.mine.view.MineListView;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The mine page's cards (from the server's mine cards) open the favourites and likes lists. Signed out: OK pressed
 * twice on the home feed likes the playing video, so the likes list shows it as the server recorded it; nothing was
 * favourited, so the favourites list shows its empty hint.
 */
@RunWith(RobolectricTestRunner.class)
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = home.getWindow().getDecorView();
        ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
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
        while (shadowOf(home).getNextStartedActivity() != null) {
            // activities the start itself opened
        }
        ClickIntervalChecker.isClickIntervalPassed(); // the checker keeps the last click of an earlier test's clock
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the button ignores clicks within 500 ms of the last
        home.findViewById(R.id.btn_mine).performClick();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        MineListView favourites = openList(mine, "我的收藏", UserCollectionActivity.class, CollectionSceneFragment.class)
                .findViewById(R.id.view_mine_collection_short);
        assertTrue(favourites.getTotalList().isEmpty());
        TextView hint = favourites.findViewById(R.id.tv_hint);
        assertEquals(mine.getString(R.string.hint_no_collection), hint.getText().toString());
        assertTrue(hint.isShown());

        MineListView likes = openList(mine, "我的点赞", UserLikeActivity.class, MineLikeFragment.class)
                .findViewById(R.id.view_mine_like_short);
        assertEquals(1, likes.getTotalList().size());
        assertEquals(played.getGroup_id(), likes.getTotalList().get(0).getGroup_id());
        assertTrue(HistoryFromHomeTest.shows(likes, "推荐 · 第 1 条视频"));
    }

    /** Clicks the mine page's card with this text and opens the screen it starts, with its scene on top. */
    private static Activity openList(MineActivity mine, String card, Class<? extends TvSceneActivity> screen,
                                     Class<?> scene) throws InterruptedException {
        View block = null;
        for (int i = 0; i < 50 && block == null; i++) {
            idle(1, 0);
            block = card(mine.getWindow().getDecorView(), card);
        }
        assertNotNull(block);
        block.performClick();
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
        TvSceneActivity list = Robolectric.buildActivity(screen, started).setup().get();
        // A TV's window gives the first focusable view (the first tab) focus when it opens; Robolectric's doesn't.
        list.getWindow().getDecorView().restoreDefaultFocus();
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
