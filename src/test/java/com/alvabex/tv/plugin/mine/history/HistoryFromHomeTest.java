package com.alvabex.tv.plugin.mine.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.FeedPlayControlTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.mine.UserHistoryActivity;
import com.alvabex.tv.plugin.mine.view.MineListView;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/**
 * Watch history, on a TV screen: the feed plays its first three videos past the history threshold, the history button
 * of the home screen's top bar, reached from the tab row with the keys, opens the history screen with the focus on its
 * first tab (its word reads on the focus box), and its video list shows the videos that were played, newest first, as
 * the server recorded them; DOWN reaches the first card, whose cover and title lie within the card (its grid cell) and
 * the window, MENU marks it for deletion (按 OK 删除 on one line), UP reaches the clear button (its word reads on its
 * focus box, with room in it, apart from 按返回键) whose dialog offers OK and Cancel side by side, and OK on the card deletes it: the cards
 * left read the two entries that remain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void historyListsTheVideoTheFeedPlayed() throws Exception {
        // A TV has no touch screen: its windows open out of touch mode (native graphics open them in it, as a phone)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedPlayControlTest.playingFeed(home);
        StreamBean played = HomeActivityStartTest.playingStream();
        assertEquals("推荐 · 第 1 条视频", playingTitle());
        playPastHistoryThreshold();
        assertTrue(window.findFocus() instanceof SimpleMediaView); // the category bar has hidden
        for (int next = 2; next <= 3; next++) { // DOWN plays the next video
            String title = "推荐 · 第 " + next + " 条视频";
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
            for (int i = 0; i < 50 && !title.equals(playingTitle()); i++) {
                MineFromHomeTest.idle(1);
            }
            assertEquals(title, playingTitle());
            playPastHistoryThreshold();
        }

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK); // brings the tab row
        MineFromHomeTest.pressTopButton(home, R.id.btn_history);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(UserHistoryActivity.class.getName(), started.getComponent().getClassName());
        UserHistoryActivity history = Robolectric.buildActivity(UserHistoryActivity.class, started).setup().get();
        View page = FeedNavigationTest.focusWindow(history.getWindow().getDecorView());
        MineListView videos = history.findViewById(R.id.view_mine_history_short);
        for (int i = 0; i < 50 && videos.getTotalList().isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, videos.getTotalList().size()); // newest first
        assertEquals(played.getGroup_id(), videos.getTotalList().get(2).getGroup_id());
        assertTrue(shows(videos, "推荐 · 第 1 条视频"));
        assertEquals("视频记录", ((TextView) page.findFocus()).getText().toString()); // the first tab
        assertFocusedTabReads(page.findFocus());
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        View card = videos.findFocus();
        assertTrue(shows(card, "推荐 · 第 3 条视频"));
        assertWithinCell(card);
        assertTipInLine(videos, card);
        View cover = card.findViewById(R.id.card_cover_Layout); // its ring, left of and over its zoomed cover (the
        int ringX = cover.getWidth() / 2, ringY = cover.getHeight() / 2; // first row's), drawn from the second frame on
        FeedNavigationTest.drawnColor(card, -16, ringY);
        int left = FeedNavigationTest.drawnColor(card, -16, ringY), top = FeedNavigationTest.drawnColor(card, ringX, -12);

        FeedNavigationTest.press(page, KeyEvent.KEYCODE_MENU); // delete mode: the focused card shows its mark
        View mark = videos.findFocus().findViewById(R.id.card_delete_hint);
        assertTrue(shows(mark, "删除") && mark.getWidth() > 0);
        View press = mark.findViewById(R.id.tv_text_1), delete = mark.findViewById(R.id.tv_text_2);
        assertTrue(delete.getTop() == press.getTop() && delete.getLeft() > press.getRight()); // 按 OK 删除 on one line
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_UP); // the clear button over the list
        TextView clear = (TextView) page.findFocus();
        assertEquals("清空", clear.getText().toString());
        assertTrue(FeedNavigationTest.contrast(left, FeedNavigationTest.drawnColor(card, -16, ringY)) >= 3 // gone with the focus
                && FeedNavigationTest.contrast(top, FeedNavigationTest.drawnColor(card, ringX, -12)) >= 3);
        assertTrue(FeedNavigationTest.readsOn(clear, clear, clear.getPaddingLeft() / 2, clear.getHeight() / 2)); // on its focus box
        int[] tip = new int[2], at = new int[2];
        clear.getLocationInWindow(at);
        videos.findViewById(R.id.tv_tip_icon).getLocationInWindow(tip);
        assertTrue(clear.getPaint().measureText("清空") < clear.getWidth() - clear.getPaddingLeft() // its word has room in its box,
                && at[0] + clear.getWidth() < tip[0]); // apart from 按返回键
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View box = FeedNavigationTest.focusWindow(dialog.getWindow().getDecorView());
        assertEquals(R.id.btn_left, box.findFocus().getId()); // OK, beside Cancel under the title
        int[] title = new int[2], ok = new int[2], cancel = new int[2];
        box.findViewById(R.id.tv_title).getLocationInWindow(title);
        box.findViewById(R.id.btn_left).getLocationInWindow(ok);
        box.findViewById(R.id.btn_right).getLocationInWindow(cancel);
        assertTrue(title[1] < ok[1] && ok[1] == cancel[1] && ok[0] < cancel[0]);
        FeedNavigationTest.press(box, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btn_right, box.findFocus().getId());
        FeedNavigationTest.press(box, KeyEvent.KEYCODE_DPAD_CENTER); // Cancel
        assertFalse(dialog.isShowing());
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER); // OK deletes the card
        assertEquals(2, videos.getTotalList().size());
        assertEquals(played.getGroup_id(), videos.getTotalList().get(1).getGroup_id());
        assertTrue(shows(videos, "推荐 · 第 2 条视频") && shows(videos, "推荐 · 第 1 条视频")); // the cards read what is left
        assertFalse(shows(videos, "推荐 · 第 3 条视频"));
    }

    private static String playingTitle() {
        StreamBean playing = HomeActivityStartTest.playingStream();
        return playing == null ? null : playing.getTitle();
    }

    /** Lets the playing video run past the time after which the player records it in the history. */
    private static void playPastHistoryThreshold() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    /** The focused tab's word reads on its (light) focus box, sampled beside the word. */
    public static void assertFocusedTabReads(View tab) {
        assertTrue(tab.isFocused() && FeedNavigationTest.readsOn((TextView) tab, tab, tab.getPaddingLeft() / 2, tab.getHeight() / 2));
    }

    /** The card's cover and title lie within the card (its grid cell) and the window. */
    public static void assertWithinCell(View card) {
        for (int id : new int[] {R.id.card_cover_Layout, R.id.card_title}) {
            View part = card.findViewById(id);
            int[] at = new int[2];
            part.getLocationInWindow(at);
            assertTrue(part.getLeft() >= 0 && part.getRight() <= card.getWidth());
            assertTrue(at[0] >= 0 && at[0] + part.getWidth() * part.getScaleX() <= card.getRootView().getWidth());
        }
    }

    /** The list's tip row (按菜单键 可删除记录) starts in line with its card. */
    public static void assertTipInLine(View list, View card) {
        int[] at = new int[2], tip = new int[2];
        card.getLocationInWindow(at);
        list.findViewById(R.id.tv_tip_icon).getLocationInWindow(tip);
        assertEquals(at[0], tip[0]);
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
