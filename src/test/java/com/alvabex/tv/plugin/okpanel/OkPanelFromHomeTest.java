package com.alvabex.tv.plugin.okpanel;

import static com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest.contrast;
import static com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest.drawnColor;
import static com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest.readsOn;
import static com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest.press;
import static com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.account.login.view.MobileLoginActivity;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.FeedPlayControlTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.search.SearchActivity;
import com.alvabex.tv.plugin.teenager.specific.TeenagerPasswordActivity;
import com.alvabex.tv.plugin.ui.VUIUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/**
 * The OK panel: holding OK on the playing feed opens it with the suggestion, the hint and the category tiles (the
 * focused tile's word and icon reading on its box); the top row's icons show, 我的 and 搜索 a focus box; from the
 * top row, mine opens the login screen, the teenager button the password screen and search the search screen; BACK
 * closes it; OK on a tile opens home on that category. The same with the server's older panel layout
 * (enable_ok_panel_optimize 0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OkPanelFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @After
    public void optimizedPanel() {
        PluginSettings.inst().mEnableOkPanelOptimize.set(1);
        HomeCategoryManager.INSTANCE.setCurrentCategory(""); // a new home opens on the category the tile chose
    }

    /** The server's enable_ok_panel_optimize takes effect at the next launch, so the test sets it as that launch reads it. */
    @Test
    public void olderPanelLayoutWorksTheSame() throws Exception {
        PluginSettings.inst().mEnableOkPanelOptimize.set(0);
        panelButtonsAndTileOpenTheirScreens();
    }

    @Test
    public void panelButtonsAndTileOpenTheirScreens() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's window, out of touch mode
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View window = FeedPlayControlTest.playingFeed(home.get());
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // activities the start itself opened
        }

        holdOk(window);
        View panel = home.get().getCurrentScene().getView();
        assertTrue(home.get().getCurrentScene() instanceof OkPanelScene);
        assertTrue(shows(panel, "按X切换频道，按Y关闭") && shows(panel, "搞笑"));
        assertTrue(((TextView) panel.findViewById(R.id.search_text)).getText().toString().contains("猜你喜欢搞笑"));
        TextView word = (TextView) ((ViewGroup) window.findFocus()).getChildAt(1); // the focused tile's word
        assertTrue(readsOn(word, word, 4, word.getHeight() / 2)); // on its box, left of it
        assertTrue(iconShows(((ViewGroup) window.findFocus()).getChildAt(0), window.findFocus())); // and its icon
        View tile = window.findFocus(); // 推荐, the first tile: its zoomed box and ring drawn whole, on the left and top too
        int x = tile.getWidth() / 4, y = tile.getHeight() / 2;
        assertTrue(MineFromHomeTest.drawnWhole(tile) && contrast(drawnColor(tile, x, 3), drawnColor(tile, x, y)) < 1.5); // not cut, not faded
        assertTrue(contrast(ring(tile), drawnColor(tile, -10, y)) >= 3 && contrast(drawnColor(tile, x, -4), drawnColor(tile, x, -10)) >= 3); // its ring, left and above
        View list = panel.findViewById(R.id.category_recyclerview); // the list's scroll indicator, at its right
        double track = indicator(list, 61);
        assertTrue(indicator(list, 12) >= 2 && track > 1.05 && track < 1.5); // its thumb atop its faint track
        press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        track = indicator(list, 12);
        assertTrue(indicator(list, 61) >= 2 && track > 1.05 && track < 1.5); // the thumb at the track's bottom
        View last = window.findFocus(); // 热点, the last tile: the list scrolls it clear of its bottom fade
        int bottom = Math.round(last.getHeight() * last.getScaleY()), middle = drawnColor(last, x, y);
        assertTrue(MineFromHomeTest.drawnWholeUpDown(last) && contrast(drawnColor(last, x, bottom - 3), middle) < 1.5); // not faded
        assertTrue(contrast(drawnColor(last, x, bottom + 2), drawnColor(last, x, bottom + 10)) >= 3); // its ring, below
        assertTrue(contrast(((TextView) ((ViewGroup) last).getChildAt(1)).getCurrentTextColor(), middle) >= 3); // on its unfaded box
        press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        press(window, KeyEvent.KEYCODE_DPAD_UP);
        press(window, KeyEvent.KEYCODE_DPAD_UP); // back on 推荐
        View mine = panel.findViewById(R.id.btn_mine_layout);
        View search = panel.findViewById(R.id.btn_search_layout);
        assertTrue(iconShows(panel.findViewById(R.id.mine_icon), mine)); // unfocused
        assertTrue(iconShows(panel.findViewById(R.id.teenager_icon), panel.findViewById(R.id.btn_teenager_layout)));
        int mineRing = ring(mine), searchRing = ring(search); // unfocused
        press(window, KeyEvent.KEYCODE_DPAD_UP); // onto 青少年模式, above the tile's middle on a TV screen
        press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(contrast(ring(mine), mineRing) >= 3); // 我的's focus box shows
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(MobileLoginActivity.class.getName(), startedClass(home.get()));
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(TeenagerPasswordActivity.class.getName(), startedClass(home.get()));
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(contrast(ring(search), searchRing) >= 3); // 搜索's focus box shows
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SearchActivity.class.getName(), startedClass(home.get()));
        press(window, KeyEvent.KEYCODE_BACK);
        assertTrue(home.get().getCurrentScene() instanceof HomeScene);

        holdOk(window);
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        home.newIntent(new Intent().putExtra("target_intent", started)); // the host hands the running home its new intent
        StreamBean playing = null;
        for (int i = 0; i < 50 && (playing == null || !playing.getTitle().startsWith("搞笑")); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            playing = HomeActivityStartTest.playingStream();
        }
        assertTrue(home.get().getCurrentScene() instanceof HomeScene);
        assertEquals("搞笑 · 第 1 条视频", playing.getTitle());
    }

    /** OK held down: the key repeats, then comes up. */
    private static void holdOk(View window) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        for (int repeat = 0; repeat < 4; repeat++) {
            window.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, down + repeat * 50, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, repeat));
        }
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, down + 250, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether the icon's middle, drawn, stands out (3:1) from its box, drawn below it. */
    public static boolean iconShows(View icon, View box) {
        return FeedNavigationTest.iconShows(icon, box, box.getWidth() / 2, box.getHeight() - 4);
    }

    /** The contrast of the colour drawn dy dp down the list's scroll track (938dp, 125.5dp in the list) to the colour 8dp left of it. */
    private static double indicator(View list, float dy) {
        int x = VUIUtils.dp2px(938), y = VUIUtils.dp2px(125.5f + dy);
        return contrast(drawnColor(list, x, y), drawnColor(list, x - VUIUtils.dp2px(8), y));
    }

    /** The colour drawn 4 px left of the button, where its focus box's border goes. */
    private static int ring(View button) {
        return drawnColor(button, -4, button.getHeight() / 2);
    }

    private static String startedClass(HomeActivity home) {
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }
}
