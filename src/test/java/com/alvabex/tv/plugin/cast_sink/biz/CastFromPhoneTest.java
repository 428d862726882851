package com.alvabex.tv.plugin.cast_sink.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.ad.radical.activity.RadicalTaskPageTest;
import com.alvabex.tv.aidl.cast.IHostSinkProxy;
import com.alvabex.tv.aidl.cast.IPlayerControllerProxy;
import com.alvabex.tv.aidl.cast.PlayInfoProxy;
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl;
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;
import com.ss.android.videoshop.layer.ILayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

/**
 * A cast from a phone: the host's cast process holds the plug-in's HostSinkProxyImpl binder and, through the binder
 * proxies, asks its player controller to play a URL; the plug-in opens CastActivity, whose play scene plays that URL.
 * On a TV screen the player takes the remote's keys: the starting cover is gone once it plays; OK pauses it and shows the
 * controls with the progress bar focused, OK again resumes it; RIGHT shows the progress bar to seek on, BACK closes it;
 * MENU shows the menu panel, its title lined up with its rows, where DOWN reaches the 清晰度 row on the resolution
 * playing (its word dark on the light focus box), and OK on another one plays that; then BACK asks for a second BACK, which ends the cast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CastFromPhoneTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hostPlayCallPlaysTheUrlInCastActivity() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's window, as FeedPlayControlTest
        IHostSinkProxy host = IHostSinkProxy.Stub.asInterface(remote(new HostSinkProxyImpl()));
        IPlayerControllerProxy controller = IPlayerControllerProxy.Stub.asInterface(remote(host.playerController().asBinder()));
        String url = "http://" + System.getProperty("alvabex.api.host") + "/cast/phone_video.mp4";
        ResolutionInfoProxy resolution = new ResolutionInfoProxy();
        resolution.setUrl(url);
        resolution.setResolution("720p");
        resolution.setShowResolution("高清 720P");
        ResolutionInfoProxy higher = new ResolutionInfoProxy();
        higher.setUrl(url.replace(".mp4", "_1080.mp4"));
        higher.setResolution("1080p");
        higher.setShowResolution("超清 1080P");
        PlayInfoProxy info = new PlayInfoProxy();
        info.setTitle("手机投屏");
        info.setVideoId("phone_video");
        info.setTargetResolution("720p");
        info.setVideoType(PlayInfoProxy.VIDEO_TYPE_DEFAULT);
        info.getResolutionInfoList().add(resolution);
        info.getResolutionInfoList().add(higher);
        controller.play(info);
        ShadowLooper.idleMainLooper();

        Intent intent = RadicalTaskPageTest.nextStarted(RuntimeEnvironment.getApplication(), CastActivity.class.getName());
        CastActivity activity = Robolectric.buildActivity(CastActivity.class, intent).setup().get();
        SimpleMediaView player = null;
        for (int i = 0; i < 30 && (player == null || !player.isPlaying()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            HomeActivityStartTest.createSurfaces(activity.getWindow().getDecorView());
            player = activity.findViewById(R.id.video_player);
        }
        assertTrue(player != null && player.isPlaying() && !player.isReleased());
        assertEquals(url, player.getPlayEntity().getVideoUrl());

        View window = FeedNavigationTest.focusWindow(activity.getWindow().getDecorView());
        ILayer cover = player.getLayer(CastVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal());
        ILayer controls = player.getLayer(CastVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        assertFalse(cover.isShowing());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(player.isPaused() && controls.isShowing());
        assertEquals(R.id.progress_bar_pause_layer, window.findFocus().getId());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying() && !controls.isShowing());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying() && controls.isShowing());
        assertEquals(R.id.progress_bar_pause_layer, window.findFocus().getId());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertFalse(controls.isShowing());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_MENU);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(controls.isShowing());
        assertEquals(24, window.findViewById(R.id.progress_bar_pause_layer).getHeight()); // a line as the feed layer's bar
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("高清 720P", SearchFromHomeTest.focusedText(window)); // the 清晰度 row, on the resolution playing
        int[] title = new int[2], row = new int[2];
        window.findViewById(R.id.menu_title).getLocationInWindow(title);
        window.findViewById(R.id.item_resolution_list_title).getLocationInWindow(row);
        assertEquals(row[0], title[0]); // the panel's title 手机投屏 lines up with its rows
        assertTrue(window.findFocus().isActivated());
        View quality = window.findFocus(); // its word dark on its light box
        assertTrue(FeedNavigationTest.readsOn(quality.findViewById(R.id.tv_desc), quality, quality.getWidth() / 2, 4));
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("超清 1080P", SearchFromHomeTest.focusedText(window));
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(controls.isShowing());
        assertEquals("1080p", SinkVideoPlayerControllerProxy.INSTANCE.getPlayInfo().getTargetResolution());
        assertEquals(higher.getUrl(), player.getPlayEntity().getVideoUrl());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // a BACK within two seconds of the last one counts as the second
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出投屏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    /** The binder as another process holds it: every call is parcelled through its transact. */
    private static IBinder remote(IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }
}
