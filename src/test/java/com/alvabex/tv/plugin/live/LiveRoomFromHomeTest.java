package com.alvabex.tv.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.alvabex.tv.plugin.library.common.widget.UIButton;
import com.alvabex.tv.plugin.live.layer.LiveResolutionLayer;
import com.alvabex.tv.plugin.live.view.LiveVideoView;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.search.SearchActivity;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;
import com.alvabex.tv.plugin.search.presentation.adapter.SearchHotAdapter;
import com.bytedance.android.live.livepullstream.api.LivePlayerClientPool;
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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
 * A live room: the home screen's search entry opens the search screen; choosing the hot word "直播" shows the results
 * with the live square's rooms the server finds for it; clicking the first opens the live room scene, whose player enters the room on
 * the server and plays its stream (the room's RoomPlayer is playing). The room takes the remote's keys at once: OK opens
 * its quality picker on the quality playing (its word dark on the light focus box), LEFT moves to another quality and OK switches the stream to it and closes
 * the picker, the focus back on the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LiveRoomFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveCardOfSearchPlaysTheRoom() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's window, as FeedPlayControlTest
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, SearchFromHomeTest.searchIntent()).setup().get();
        View root = search.getWindow().getDecorView();
        RecyclerView hot = search.findViewById(R.id.hot_rv_list);
        RecyclerView.ViewHolder word = null;
        for (int i = 0; i < 50 && word == null; i++) { // the hot word 直播
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            SearchHotAdapter words = (SearchHotAdapter) hot.getAdapter();
            for (int j = 0; words != null && j < words.getGeneralItemCount(); j++) {
                if (words.getGeneralItemType(j) == 101 && "直播".equals(words.getHotWordTitle(j))) {
                    hot.scrollToPosition(j + words.getHeadersCount());
                    word = hot.findViewHolderForAdapterPosition(j + words.getHeadersCount());
                }
            }
        }
        assertTrue(((View) find(word.itemView, UIButton.class, "直播").getParent()).requestFocus());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        View card = null;
        for (int i = 0; i < 50 && card == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            card = find(root, TextView.class, "直播间 1");
        }
        assertNotNull(card);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        ShadowLooper.idleMainLooper();
        createSurfaces(root);
        LiveVideoView player = null;
        for (int i = 0; i < 50 && !roomPlaying(player); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            player = find(root, LiveVideoView.class, null);
        }
        assertTrue(search.getCurrentScene() instanceof LiveRoomFragment);
        assertTrue(roomPlaying(player));
        assertEquals("直播 · 直播间 1", player.getPlayingLiveBean().getTitle());
        TextView onAir = player.findViewById(R.id.live_playing_text); // 播出中 reads on its red box, with room after it
        View badge = (View) onAir.getParent();
        FeedNavigationTest.drawnColor(badge, 0, 0); // the first frame
        assertTrue(FeedNavigationTest.readsOn(onAir, badge, badge.getWidth() / 2, 3));
        assertTrue(badge.getWidth() - onAir.getRight() >= 8);

        // the room takes the keys at once: OK opens the quality picker on the room's qualities, focused on the one
        // playing (the room's default, 原画) and marking it; LEFT moves, OK picks and closes the picker, leaving the
        // focus on the room
        FeedNavigationTest.focusWindow(root);
        SearchFromHomeTest.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        LiveResolutionLayer picker = find(root, LiveResolutionLayer.class, null);
        assertNotNull(picker);
        assertEquals("原画", focusedQuality(root));
        assertTrue(root.findFocus().isActivated());
        View playing = root.findFocus(); // its word dark on its light box
        assertTrue(FeedNavigationTest.readsOn(playing.findViewById(R.id.tv_desc), playing, playing.getWidth() / 2, 4));
        List<String> qualities = new ArrayList<>();
        for (LiveCoreSDKData.Quality quality : picker.getData()) {
            qualities.add(quality.name);
        }
        assertEquals("[高清, 超清, 原画]", qualities.toString());
        SearchFromHomeTest.press(search, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("超清", focusedQuality(root));
        SearchFromHomeTest.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(picker.isShown());
        assertEquals("超清", player.getCurConfig().getSelectedQuality().name);
        assertTrue(player.hasFocus() && root.findFocus().isShown());
        // MENU opens it again on the quality now playing
        SearchFromHomeTest.press(search, KeyEvent.KEYCODE_MENU);
        assertTrue(picker.isShown());
        assertEquals("超清", focusedQuality(root));
        // LEFT to 高清, the first: its zoomed box and its ring drawn whole, the ring's bottom under the box too
        SearchFromHomeTest.press(search, KeyEvent.KEYCODE_DPAD_LEFT);
        View first = root.findFocus();
        assertEquals("高清", focusedQuality(root));
        FeedNavigationTest.drawnColor(first, 0, 0); // the first frame
        assertTrue(MineFromHomeTest.drawnWhole(first));
        int w = first.getWidth() / 2, h = Math.round(first.getHeight() * first.getScaleY());
        assertTrue(FeedNavigationTest.contrast(FeedNavigationTest.drawnColor(first, w, h + 6), FeedNavigationTest.drawnColor(first, w, h + 1)) >= 1.5);
    }

    private static String focusedQuality(View window) {
        return ((TextView) window.findFocus().findViewById(R.id.tv_desc)).getText().toString();
    }

    /** The view shows its room as playing, and the room's player (the live SDK's RoomPlayer) plays it. */
    static boolean roomPlaying(LiveVideoView view) {
        LiveBean room = view == null ? null : view.getPlayingLiveBean();
        if (room == null || !view.isPlaying()) {
            return false;
        }
        RoomPlayer player = LivePlayerClientPool.get(room.getRoomId(), room.getAnchorId(), false);
        return player.isPlaying() && Boolean.TRUE.equals(player.getState().getPlaying().getValue());
    }

    /** The device's part: the player's surface is created once its view is laid out (Robolectric makes none). */
    static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder fake = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class},
                    (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : method.invoke(fake, args));
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first shown view of the type (with the text, if given) under the view. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown()
                && (text == null || ((TextView) view).getText().toString().contains(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
