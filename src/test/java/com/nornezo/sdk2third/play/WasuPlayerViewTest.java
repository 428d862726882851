/*
 * Sets a view's player type to PRIVATE, opens a local video URL through the static openVideo, and
 * reads the inner WasuVideoView's playerType field by reflection to check it received that type.
 */
package com.nornezo.sdk2third.play;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nornezo.player.WasuVideoView;
import com.nornezo.sdk2third.WasuSDK;
import com.nornezo.sdk2third.common.WasuPlayerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WasuPlayerViewTest {

    @Test
    public void openedVideoUsesTheConfiguredPrivatePlayer() throws Exception {
        // The shared SDK's inited flag is saved, forced true for the constructor only, and
        // restored in finally even if construction throws, so the singleton is left as it was
        // found.
        boolean inited = WasuSDK.getInstance().inited;
        WasuSDK.getInstance().inited = true;
        WasuPlayerView view;
        try {
            view = new WasuPlayerView(RuntimeEnvironment.getApplication());
        } finally {
            WasuSDK.getInstance().inited = inited;
        }
        view.setPlayerType(WasuPlayerType.PRIVATE);
        view.videoUrl = "http://127.0.0.1/video.m3u8";
        WasuPlayerView.openVideo(view, false, 0);
        Field type = WasuVideoView.class.getDeclaredField("playerType");
        type.setAccessible(true);
        assertEquals(WasuPlayerType.PRIVATE, type.getInt(view.videoView));
    }
}
