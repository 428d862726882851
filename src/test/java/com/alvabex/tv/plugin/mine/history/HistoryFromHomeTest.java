package com.alvabex.tv.plugin.mine.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Watch history: the feed plays its first video past the history threshold, the history button of the home screen's
 * top bar, reached from the tab row with the keys, opens the history screen, and its video list shows the video that
 * was played, as the server recorded it.
 */
@RunWith(RobolectricTestRunner.class)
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = FeedPlayControlTest.playingFeed(home);
        StreamBean played = HomeActivityStartTest.playingStream();
        assertEquals("推荐 · 第 1 条视频", played == null ? null : played.getTitle());
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK); // brings the tab row
        MineFromHomeTest.pressTopButton(home, R.id.btn_history);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(UserHistoryActivity.class.getName(), started.getComponent().getClassName());
        UserHistoryActivity history = Robolectric.buildActivity(UserHistoryActivity.class, started).setup().get();
        // A TV's window gives the first focusable view (the first tab) focus when it opens; Robolectric's doesn't.
        history.getWindow().getDecorView().restoreDefaultFocus();
        MineListView videos = history.findViewById(R.id.view_mine_history_short);
        for (int i = 0; i < 50 && videos.getTotalList().isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, videos.getTotalList().size());
        assertEquals(played.getGroup_id(), videos.getTotalList().get(0).getGroup_id());
        assertTrue(shows(videos, "推荐 · 第 1 条视频"));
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
