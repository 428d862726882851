package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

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
 * OK on the playing feed brings up the play control layer, whose title is the title of the video the player plays.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPlayControlTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void okOnThePlayingFeedShowsItsTitle() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
        for (int i = 0; i < 50 && HomeActivityStartTest.playingStream() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        HomeActivityStartTest.createSurfaces(window);
        // The category bar hides after a while and leaves the focus on the playing player.
        for (int i = 0; i < 50 && !(window.findFocus() instanceof SimpleMediaView && ((SimpleMediaView) window.findFocus()).isPlaying()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        StreamBean playing = (StreamBean) VideoContext.getVideoContext(activity).getPlayEntity().getBusinessModel();

        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        for (int i = 0; i < 50 && shownTitle(window) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals("推荐 · 第 1 条视频", playing.getTitle());
        assertEquals(playing.getTitle(), shownTitle(window));
    }

    /** The text of the control layer's title on screen, if one shows. */
    private static String shownTitle(View view) {
        if (view.getId() == R.id.menu_title && view.isShown() && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String title = shownTitle(((ViewGroup) view).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }
}
