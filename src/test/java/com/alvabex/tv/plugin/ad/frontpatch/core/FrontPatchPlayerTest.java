/*
 * Plays one front-patch ad in the home feed's playing player and checks that its skip countdown
 * only advances while the ad plays. The test opens home from the host splash and waits for the
 * feed. It then hands a 10-second ad, whose skip opens after 3 seconds, to a FrontPatchPlayer on
 * that player. Finally it pauses the player and then plays it, running 5 seconds of main-looper
 * time after each.
 */
package com.alvabex.tv.plugin.ad.frontpatch.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd;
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

/** A front-patch ad played in the home feed's player. */
@RunWith(RobolectricTestRunner.class)
public class FrontPatchPlayerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // The host property is set once per JVM, so later test classes reuse the local server
        // already started.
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
        FrontPatchAd ad = new FrontPatchAd();
        ad.setDisplayTime(10);
        ad.setEnableSkip(1);
        ad.setEnableSkipTime(3); // skipping opens once 3 of the 10 seconds have counted down
        ad.setVideoInfo(new Gson().fromJson("{\"video_id\": \"front_patch_ad\"}", FrontPatchAd.VideoInfo2.class));
        new FrontPatchPlayer(player).playAd(ad);
        HomeActivityStartTest.playingPlayer(activity);
        AdOverlayLayout layer = null;
        // Scans the player's children for the overlay, and the last match is kept.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof AdOverlayLayout) {
                layer = (AdOverlayLayout) player.getChildAt(i);
            }
        }

        player.pause();
        // Five seconds pass the 3-second skip mark, so the button stays unfocusable only if the
        // pause stopped the countdown.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(layer.isButtonFocusable());

        player.play();
        // After play resumes, those 5 seconds do reach the mark, and the skip button takes focus.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(layer.isButtonFocusable());
    }
}
