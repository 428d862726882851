package com.alvabex.tv.plugin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.mine.benchmark.AudioDetectActivity;
import com.alvabex.tv.plugin.mine.benchmark.BenchmarkActivity;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.ui.VUIUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * With the playback test on, DOWN reaches the mine page's 4K row and OK opens the playback capability test; OK on its
 * start button runs it. The engine can't play the 4K stream, so the test ends with "not supported", BACK closes the
 * finished page and the row shows the result. The audio playback test (its row shows in debug mode only, so it opens by
 * its intent) focuses its start button whole on screen, its word reading on the box with room; BACK during the test opens
 * its exit dialog, where UP and DOWN keep the focus on its shown buttons, right under the title, the focused one's word
 * reading on its light box (one colour to its bottom) and the other's on its dark box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BenchmarkFromMineTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @After
    public void playTestOff() throws Exception {
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"landvideo_player_adapt_config\":{\"enable_play_test\":0}}"));
    }

    @Test
    public void fourKTestEndsUnsupportedAndTheRowShowsIt() throws Exception {
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"landvideo_player_adapt_config\":{\"enable_play_test\":1}}"));
        MineActivity mine = MineFromHomeTest.openMine();
        MineFromHomeTest.idle(5);
        View mineWindow = FeedNavigationTest.focusWindow(mine.getWindow().getDecorView());
        for (int i = 0; i < 20 && mineWindow.findFocus().getId() != R.id.benchmark_4k; i++) {
            FeedNavigationTest.press(mineWindow, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(HistoryFromHomeTest.shows(mineWindow.findFocus(), "待检测"));

        FeedNavigationTest.press(mineWindow, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(BenchmarkActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        ActivityController<BenchmarkActivity> test = Robolectric.buildActivity(BenchmarkActivity.class, started).setup();
        View window = FeedNavigationTest.focusWindow(test.get().getWindow().getDecorView());
        assertTrue(test.get().findViewById(R.id.btn_start).isFocused() && test.get().findViewById(R.id.btn_cancel).isShown());
        assertFalse(test.get().findViewById(R.id.btn_finish).isShown());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        MineFromHomeTest.idle(10);
        assertEquals("设备不支持4K清晰度播放", ((TextView) test.get().findViewById(R.id.tv_finish_title)).getText().toString());
        assertTrue(test.get().findViewById(R.id.btn_finish).isFocused() && test.get().findViewById(R.id.btn_retest).isShown());
        assertFalse(test.get().findViewById(R.id.btn_start).isShown());

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertTrue(test.get().isFinishing());
        test.pause().stop();
        assertTrue(HistoryFromHomeTest.shows(mine.findViewById(R.id.benchmark_4k), "不支持"));

        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        View audio = FeedNavigationTest.focusWindow(Robolectric.buildActivity(AudioDetectActivity.class).setup().get().getWindow().getDecorView());
        TextView start = (TextView) audio.findFocus();
        FeedNavigationTest.drawnColor(audio, 0, 0); // the first frame
        int[] at = new int[2];
        start.getLocationInWindow(at);
        int room = VUIUtils.dp2px(4f);
        assertTrue(start.getId() == R.id.btn_start && FeedNavigationTest.readsOn(start, start, room, start.getHeight() / 2));
        assertTrue(Math.min(start.getPaddingLeft(), start.getPaddingRight()) >= 2 * room && Math.min(start.getPaddingTop(), start.getPaddingBottom()) >= room);
        assertTrue(at[0] >= 0 && at[1] >= 0 && MineFromHomeTest.drawnWhole(start));

        FeedNavigationTest.press(audio, KeyEvent.KEYCODE_DPAD_CENTER); // the test plays
        FeedNavigationTest.press(audio, KeyEvent.KEYCODE_BACK);
        View exit = FeedNavigationTest.focusWindow(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("确认退出", ((TextView) exit.findFocus()).getText().toString());
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}) {
            FeedNavigationTest.press(exit, key);
            assertTrue(exit.findFocus().isShown() && ((TextView) exit.findFocus()).getText().length() > 0);
        }
        int[] title = new int[2];
        exit.findViewById(R.id.tv_title).getLocationInWindow(title);
        exit.findViewById(R.id.btn_left).getLocationInWindow(at);
        assertEquals(VUIUtils.dp2px(28f), at[1] - title[1] - exit.findViewById(R.id.tv_title).getHeight()); // no empty row between
        TextView left = exit.findViewById(R.id.btn_left), right = exit.findViewById(R.id.btn_right);
        FeedNavigationTest.drawnColor(exit, 0, 0); // the first frame
        int light = FeedNavigationTest.drawnColor(left, room, left.getHeight() / 2);
        assertTrue(left.isFocused() && FeedNavigationTest.contrast(left.getCurrentTextColor(), light) >= 3 // on the light box
                && FeedNavigationTest.readsOn(right, right, room, right.getHeight() / 2)); // on the dark box
        assertEquals(light, FeedNavigationTest.drawnColor(left, left.getWidth() / 2, left.getHeight() - 1)); // one colour to its bottom
    }
}
