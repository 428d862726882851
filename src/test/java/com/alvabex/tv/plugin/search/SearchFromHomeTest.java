package com.alvabex.tv.plugin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.commonui.click.ClickIntervalChecker;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.search.presentation.adapter.SearchHotAdapter;
import com.alvabex.tv.plugin.search.scene.SearchScene;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Search: the search entry of the home screen's top bar opens the search screen, which shows the server's guess words;
 * typing "A" on the screen's keyboard asks the server for suggestions, shows them and shows the results for the first
 * one ("A 搞笑": the videos of 搞笑's author A); opening the first result puts that word in the search history, which
 * the search screen opened again shows; there, choosing the first hot word shows that word's results. A word the
 * server finds nowhere ("MS") shows the page's empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void searchEntryOpensSearchAndTypedQueryShowsResults() throws Exception {
        Intent started = searchIntent();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        assertTrue(search.getCurrentScene() instanceof SearchScene);
        View root = search.getWindow().getDecorView();
        assertTrue(idle(50, root, "猜你喜欢搞笑"));

        ViewGroup keyboard = search.findViewById(R.id.search_key_bord_layout).findViewById(R.id.keyboard);
        keyboard.getChildAt(0).performClick(); // A
        assertTrue(idle(50, root, "搞笑 · 第 1 条视频"));
        assertTrue(shows(root, "A 游戏"));
        View result = find(root, "搞笑 · 第 1 条视频");
        while (!result.hasOnClickListeners()) {
            result = (View) result.getParent();
        }
        result.performClick(); // opens the first result

        search = Robolectric.buildActivity(SearchActivity.class, started).setup().get(); // search opened again
        root = search.getWindow().getDecorView();
        assertTrue(idle(50, root, "搜索历史"));
        assertTrue(find(root, "A 搞笑").isShown()); // the history holds the word searched
        RecyclerView hot = ((SearchScene) search.getCurrentScene()).getHotView().getMHotRecyclerView();
        SearchHotAdapter words = (SearchHotAdapter) hot.getAdapter();
        int first = 0;
        while (words.getGeneralItemType(first) != 101) { // the first hot word: focus moves down to it
            first++;
        }
        hot.scrollToPosition(first + words.getHeadersCount());
        for (int i = 0; i < 50 && find(root, "搞笑") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(((View) find(root, "搞笑").getParent()).requestFocus()); // the row takes the focus; OK chooses it
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(idle(50, root, "搞笑 · 第 1 条视频"));
        assertTrue(shows(root, "搞笑 · 第 2 条视频"));
    }

    @Test
    public void wordFoundNowhereShowsTheEmptyState() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        View root = search.getWindow().getDecorView();
        assertTrue(idle(50, root, "猜你喜欢搞笑"));
        ViewGroup keyboard = search.findViewById(R.id.search_key_bord_layout).findViewById(R.id.keyboard);
        keyboard.getChildAt('M' - 'A').performClick();
        keyboard.getChildAt('S' - 'A').performClick();
        assertTrue(idle(50, root, search.getString(R.string.err_hint_no_search_result)));
        assertFalse(shows(root, "条视频"));
    }

    /** The intent the home screen's search entry starts. */
    public static Intent searchIntent() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ClickIntervalChecker.isClickIntervalPassed(); // the checker keeps the last click of an earlier test's clock
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View entry = home.findViewById(R.id.two_row_top_layout_search_textview);
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen started on its own (the auth notice)
        }
        entry.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Idles the main looper until the view shows the text (at most n rounds); true if it does. */
    private static boolean idle(int n, View root, String text) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            if (shows(root, text)) {
                return true;
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return shows(root, text);
    }

    /** The first TextView under the view whose text is the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
