package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.live.LivePageFromLinkTest;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Feed navigation on the home screen, opened by a host link to a category the server does not list (home opens on
 * its first tab): once the category bar has hidden, the next-video key on the playing feed plays
 * the stream's second video; back brings the tab row again, UP from it walks the top bar's pills (each focused one's
 * zoomed box and ring drawn whole), and from the tab row a key moves to the next category, whose page plays the first
 * video of its own stream.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedNavigationTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downKeyPlaysNextVideoAndTabKeyShowsNextCategory() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's window, out of touch mode
        HomeActivity activity = LivePageFromLinkTest.openScreen(
                "sslocal://home/enter_category?category_id=xg_tv_unlisted&enter_from=host", HomeActivity.class);
        View window = activity.getWindow().getDecorView();
        assertEquals("推荐 · 第 1 条视频", waitForTitle("推荐 · 第 1 条视频"));
        // The category bar hides after a while and leaves the focus on the player.
        for (int i = 0; i < 12 && !(window.findFocus() instanceof SimpleMediaView); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("推荐 · 第 2 条视频", waitForTitle("推荐 · 第 2 条视频"));

        press(window, KeyEvent.KEYCODE_BACK);
        press(window, KeyEvent.KEYCODE_DPAD_UP); // the top bar, 搜索 to 模式: each focused pill's zoomed box and ring drawn whole
        for (int i = 0; i < 4; i++) {
            View pill = window.findFocus();
            drawnColor(pill, 0, 0); // the first frame
            assertTrue(MineFromHomeTest.drawnWhole(pill) && MineFromHomeTest.drawnWholeUpDown(pill));
            press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(R.id.btn_mode_switch, window.findFocus().getId());
        press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("搞笑 · 第 1 条视频", waitForTitle("搞笑 · 第 1 条视频"));
    }

    /** A key press delivered through the window, as the device delivers it to the focused view. */
    public static void press(View window, int keyCode) throws InterruptedException {
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Gives the window that holds the view the focus, as a device focuses the window in front; returns the view. */
    public static View focusWindow(View view) {
        ((ShadowViewRootImpl) Shadow.extract(view.getViewRootImpl())).callWindowFocusChanged(true);
        return view;
    }

    /** The colour that the whole window, drawn, shows at (x, y) of the view. */
    public static int drawnColor(View view, int x, int y) {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return bitmap.getPixel(location[0] + x, location[1] + y);
    }

    /** Whether the word reads (3:1) on the colour that the window shows at (x, y) of its box. */
    public static boolean readsOn(TextView word, View box, int x, int y) {
        return contrast(word.getCurrentTextColor(), drawnColor(box, x, y)) >= 3;
    }

    /** Whether the icon's middle, drawn, stands out (3:1) from the colour that the window shows at (x, y) of its box. */
    public static boolean iconShows(View icon, View box, int x, int y) {
        return contrast(drawnColor(icon, icon.getWidth() / 2, icon.getHeight() / 2), drawnColor(box, x, y)) >= 3;
    }

    /** The contrast, as WCAG gives it, of a word's colour laid over an opaque box colour. */
    public static double contrast(int word, int box) {
        float a = Color.alpha(word) / 255f;
        int shown = Color.rgb(Math.round(Color.red(word) * a + Color.red(box) * (1 - a)),
                Math.round(Color.green(word) * a + Color.green(box) * (1 - a)),
                Math.round(Color.blue(word) * a + Color.blue(box) * (1 - a)));
        double l1 = Color.luminance(shown) + 0.05;
        double l2 = Color.luminance(box) + 0.05;
        return Math.max(l1, l2) / Math.min(l1, l2);
    }

    static String waitForTitle(String expected) throws InterruptedException {
        String title = null;
        for (int i = 0; i < 50 && !expected.equals(title); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            StreamBean playing = HomeActivityStartTest.playingStream();
            title = playing == null ? null : playing.getTitle();
        }
        return title;
    }
}
