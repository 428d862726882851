package com.alvabex.tv.plugin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.commonui.click.ClickIntervalChecker;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.service.PluginService;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.search.scene.SearchScene;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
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
 * Search with the remote: the search entry of the home screen's top bar (UP from the tab row, OK) opens the search
 * screen, which shows the server's guess words beside the keyboard, with the focus on the letter A. OK types "A": the
 * server's suggestions show beside the keyboard and the results for the first one ("A 搞笑": the videos of 搞笑's author
 * A) beside them; B typed and taken back with delete leaves "A". RIGHT from delete reaches the suggestions, RIGHT
 * from there the results, whose rows the arrows walk (UP from the top row stays on them); OK plays a result in full
 * screen, which puts that word in the search history, and BACK gives the focus back to the results. The search screen
 * opened again shows it beside the keyboard, and OK on it shows its results. A word the server finds nowhere ("MS")
 * shows the page's empty state. OK on the guess word 猜你喜欢影视 shows long-video cards, each a cover with the title and
 * year; LEFT from them shows the guess words again. On the T9 keys (九宫格), OK on "2ABC" shows its letters over the key
 * with the middle one focused; BACK gives the focus back to the key, and a letter reached with the arrows is typed
 * with OK; with the host's setting that shows the results' tabs, RIGHT past the suggestions reaches the tab 全部,
 * whose word reads on its focus box with room around it, and DOWN from it the results. BACK from the results of a hot
 * word down the list, one of them played (the word joins the history), puts the focus on the list's first item, the
 * history's 清空历史.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @After
    public void noResultTabs() throws Exception {
        new PluginService().tryUpdateAppSetting(new JSONObject("{\"search_config\":{\"search_result_scene_show_tab\":0}}"));
    }

    @Test
    public void searchEntryOpensSearchAndTypedQueryShowsResults() throws Exception {
        Intent started = searchIntent();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's windows open out of touch mode
        SearchActivity search = open(started);
        assertTrue(search.getCurrentScene() instanceof SearchScene);
        View root = search.getWindow().getDecorView();
        assertTrue(idle(50, root, "猜你喜欢搞笑"));
        assertEquals("A", ((TextView) root.findFocus()).getText().toString());

        press(search, KeyEvent.KEYCODE_DPAD_CENTER); // A
        assertTrue(idle(50, root, "搞笑 · 第 1 条视频"));
        assertTrue(shows(root, "A 游戏"));
        TextView box = search.findViewById(R.id.search_key_bord_layout).findViewById(R.id.et_search);
        press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(search, KeyEvent.KEYCODE_DPAD_CENTER); // B
        assertEquals("AB", box.getText().toString());
        press(search, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.btn_clear, root.findFocus().getId());
        press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btn_delete, root.findFocus().getId());
        press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("A", box.getText().toString());
        assertTrue(idle(50, root, "搞笑 · 第 1 条视频"));

        press(search, KeyEvent.KEYCODE_DPAD_RIGHT); // the suggestions
        assertEquals("A 搞笑", focusedText(root));
        View sug = root.findFocus(); // its word reads on its focused box, with room around it
        TextView word = sug.findViewById(R.id.search_sug_word);
        assertTrue(FeedNavigationTest.readsOn(word, sug, 4, sug.getHeight() / 2));
        assertTrue(sug.getWidth() - word.getPaint().measureText("A 搞笑") >= 32 && sug.getHeight() - word.getLineHeight() >= 24);
        int[] at = new int[2]; // its zoomed box drawn whole, its left edge inside the window
        sug.getLocationInWindow(at);
        assertTrue(at[0] >= 0 && FeedNavigationTest.drawnColor(sug, 2, sug.getHeight() / 2)
                == FeedNavigationTest.drawnColor(sug, 8, sug.getHeight() / 2));
        press(search, KeyEvent.KEYCODE_DPAD_RIGHT); // the results
        assertTrue(focusedText(root).contains("搞笑 · 第 1 条视频"));
        View first = root.findFocus(); // its ring, left of its zoomed cover, drawn from the second frame on
        int ringY = first.findViewById(R.id.card_cover_Layout).getHeight() / 2;
        FeedNavigationTest.drawnColor(first, -16, ringY);
        int ring = FeedNavigationTest.drawnColor(first, -16, ringY);
        press(search, KeyEvent.KEYCODE_DPAD_UP); // the top row: the focus stays on the page shown
        assertTrue(search.findViewById(R.id.search_result_list).hasFocus());
        assertOnScreen(root.findFocus());
        int[] keys = {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN};
        for (int key : keys) { // walks the rows, each card on screen
            String before = focusedText(root);
            press(search, key);
            assertTrue(focusedText(root).contains("搞笑 · 第 ") && !focusedText(root).equals(before));
            assertOnScreen(root.findFocus());
            if (before.contains("第 1 条视频")) { // the first card's ring went with the focus
                assertTrue(FeedNavigationTest.contrast(ring, FeedNavigationTest.drawnColor(first, -16, ringY)) >= 3);
            }
        }
        press(search, KeyEvent.KEYCODE_DPAD_CENTER); // plays the result in full screen
        press(search, KeyEvent.KEYCODE_BACK); // the focus back on the results shown
        assertTrue(search.findViewById(R.id.search_result_list).hasFocus());
        assertOnScreen(root.findFocus());

        search = open(started); // search opened again
        root = search.getWindow().getDecorView();
        assertTrue(idle(50, root, "搜索历史"));
        for (int i = 0; i < 6; i++) { // across the keys to the history beside them
            press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("A 搞笑", focusedText(root)); // the history holds the word searched
        assertOnScreen(root.findFocus());
        press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(idle(50, root, "搞笑 · 第 1 条视频"));
    }

    @Test
    public void hotWordShowsItsLongVideoCards() throws Exception {
        SearchActivity search = open(searchIntent());
        View root = search.getWindow().getDecorView();
        assertTrue(idle(50, root, "猜你喜欢影视"));
        for (int i = 0; i < 6; i++) { // across the keys to the hot words
            press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("猜你喜欢影视", focusedText(root));
        press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(idle(50, root, "电影 1"));
        assertEquals("电影 12020", focusedText(root)); // the first card's title and year
        View cover = root.findFocus().findViewById(R.id.aiv_item_img);
        assertOnScreen(cover);
        assertEquals(VUIUtils.dp2px(search, 204f), cover.getWidth()); // as big as the holder binds it
        assertEquals(VUIUtils.dp2px(search, 285f), cover.getHeight());
        press(search, KeyEvent.KEYCODE_DPAD_LEFT); // back to the hot words, shown again
        assertEquals("猜你喜欢搞笑", focusedText(root));
        press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        press(search, KeyEvent.KEYCODE_DPAD_CENTER); // 搞笑, down the hot list
        assertTrue(idle(50, root, "搞笑 · 第 1 条视频"));
        press(search, KeyEvent.KEYCODE_DPAD_CENTER); // plays one: 搞笑 joins the history above the hot words
        press(search, KeyEvent.KEYCODE_BACK);
        press(search, KeyEvent.KEYCODE_BACK); // the hot words again, the focus on the list's first item
        assertEquals("清空历史", focusedText(root));
    }

    @Test
    public void wordFoundNowhereShowsTheEmptyState() throws Exception {
        SearchActivity search = open(searchIntent());
        View root = search.getWindow().getDecorView();
        assertTrue(idle(50, root, "猜你喜欢搞笑"));
        press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        press(search, KeyEvent.KEYCODE_DPAD_CENTER); // M
        press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        press(search, KeyEvent.KEYCODE_DPAD_CENTER); // S
        assertTrue(idle(50, root, search.getString(R.string.err_hint_no_search_result)));
        assertFalse(shows(root, "条视频"));
    }

    @Test
    public void t9KeyTypesTheLetterPickedOnItsLayer() throws Exception {
        Intent started = searchIntent();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        new PluginService().tryUpdateAppSetting(new JSONObject("{\"search_config\":{\"search_result_scene_show_tab\":1}}"));
        SearchActivity search = open(started);
        View root = search.getWindow().getDecorView();
        assertTrue(idle(50, root, "猜你喜欢搞笑"));
        for (int i = 0; i < 6; i++) { // down to 全键盘
            press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(search, KeyEvent.KEYCODE_DPAD_RIGHT); // 九宫格, whose word reads on its focused box
        TextView t9 = (TextView) root.findFocus();
        assertEquals("九宫格", t9.getText().toString());
        assertTrue(FeedNavigationTest.readsOn(t9, t9, 6, t9.getHeight() / 2));
        for (int i = 0; i < 3; i++) { // up its keys
            press(search, KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals("2\nABC", focusedText(root));
        press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("B", focusedText(root)); // the layer's middle letter
        press(search, KeyEvent.KEYCODE_BACK);
        assertEquals("2\nABC", focusedText(root));
        press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        press(search, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("A", focusedText(root));
        assertOnScreen(root.findFocus());
        press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("2\nABC", focusedText(root));
        TextView box = search.findViewById(R.id.search_key_bord_layout).findViewById(R.id.et_search);
        assertEquals("A", box.getText().toString());
        assertTrue(idle(50, root, "搞笑 · 第 1 条视频"));
        for (int i = 0; i < 3; i++) { // past 3 and the suggestions to the tab row the setting shows over the results
            press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        TextView tab = (TextView) root.findFocus(); // its word reads on its focused box, with room around it
        assertEquals("全部", tab.getText().toString());
        FeedNavigationTest.drawnColor(tab, tab.getWidth() / 2, 4); // the first frame; the box is judged on the second
        assertTrue(FeedNavigationTest.readsOn(tab, tab, tab.getWidth() / 2, 4));
        assertTrue(tab.getWidth() - tab.getPaint().measureText("全部") >= 32 && tab.getHeight() - tab.getLineHeight() >= 24);
        press(search, KeyEvent.KEYCODE_DPAD_DOWN); // the results; the tab's word reads on the page
        assertTrue(focusedText(root).contains("搞笑 · 第 1 条视频"));
        assertTrue(FeedNavigationTest.readsOn(tab, tab, tab.getWidth() / 2, 4));
    }

    /** The search screen opened by the intent, its window focused as a device focuses it. */
    static SearchActivity open(Intent intent) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        FeedNavigationTest.focusWindow(search.getWindow().getDecorView());
        return search;
    }

    /**
     * A key pressed on the search screen. Its key handlers read the activity's current focus, which a device answers
     * with the window's focused view; Robolectric's activity answers from a field of its own, so it is set first.
     */
    public static void press(Activity activity, int keyCode) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        shadowOf(activity).setCurrentFocus(window.findFocus());
        FeedNavigationTest.press(window, keyCode);
    }

    /** The texts shown in the focused view, one after the other. */
    public static String focusedText(View root) {
        return texts(root.findFocus());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The view stands inside the 1920×1080 px window. */
    static void assertOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        assertTrue(location[0] >= -8 && location[1] >= -8 && location[0] + view.getWidth() <= 1928
                && location[1] + view.getHeight() <= 1088 && view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** The intent the home screen's search entry starts, reached with the keys: UP from the tab row, OK. */
    public static Intent searchIntent() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ClickIntervalChecker.isClickIntervalPassed(); // the checker keeps the last click of an earlier test's clock
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        MineFromHomeTest.pressTopButton(home, View.NO_ID); // the search entry, the top bar's first, has no id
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
