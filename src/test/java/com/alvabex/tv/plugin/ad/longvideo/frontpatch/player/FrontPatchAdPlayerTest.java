/*
 * Plays a queue holding one front-patch ad in the home feed's playing player. It checks that the
 * skip countdown stops while the ad is paused and goes on when it plays. The ad is parsed by Gson
 * from snake_case JSON into FrontPatchAd2: 10 seconds of display, skip enabled, skip opening at 3
 * seconds. It is queued and started through FrontPatchAdPlayer. The overlay is looked up afresh by
 * the layer helper at each assertion.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.AdQueue;
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.FrontPatchAd2;
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.google.gson.Gson;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A queue of front-patch ads played in the home feed's player. */
@RunWith(RobolectricTestRunner.class)
public class FrontPatchAdPlayerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void countdownStopsWhileTheAdIsPausedAndGoesOnWhenItPlays() throws Exception {
        HomeActivity activity = HomeActivityStartTest.startFromHostSplash();
        HomeActivityStartTest.waitForFeed();
        SimpleMediaView player = HomeActivityStartTest.playingPlayer(activity);
        AdQueue queue = new AdQueue();
        // skipping opens once 3 of the 10 seconds have counted down
        queue.addItem(new Gson().fromJson("{\"display_time\": 10, \"enable_skip\": 1, \"enable_skip_time\": 3,"
                + " \"video_info\": {\"video_id\": \"front_patch_ad\"}}", FrontPatchAd2.class));
        // Starts the queue's ads on the feed's player, with null passed as the second argument.
        new FrontPatchAdPlayer(player).startAd(queue, null);
        HomeActivityStartTest.playingPlayer(activity);

        player.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After 5 paused seconds, the 3-second mark would already have passed if the countdown had
        // run.
        assertFalse(layer(player).isButtonFocusable());

        player.play();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five more playing seconds pass the 3-second mark, so the skip button becomes focusable.
        assertTrue(layer(player).isButtonFocusable());
    }

    /**
     * Returns the first child of the player that is an ad overlay, scanning in child order.
     */
    private static AdOverlayLayout layer(SimpleMediaView player) {
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof AdOverlayLayout) {
                return (AdOverlayLayout) player.getChildAt(i);
            }
        }
        // Null when the player holds no overlay child.
        return null;
    }
}
