/*
 * Checks that hiding the e-commerce ad layer's card logs one show-over event whose refer is
 * "card". A Robolectric shadow replaces the app log's onEventV3 and records the refer of every
 * othershow_over event. The test marks the home feed's playing stream as an e-commerce ad, adds
 * the layer, and fires the show event. It then clears the record and fires the hide event.
 */
package com.alvabex.tv.plugin.ad.halfscreen;

import static org.junit.Assert.assertEquals;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The e-commerce ad layer of the home feed's player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcommerceAdLayerTest.ShadowAppLogCompat.class)
public class EcommerceAdLayerTest {
    /**
     * Other events pass through without being recorded; only othershow_over events are kept.
     */
    @Implements(AppLogCompat.class)
    public static class ShadowAppLogCompat {
        /**
         * The list is static and shared by every test in the JVM, so it is cleared before the step
         * being checked.
         */
        static final List<String> showOverRefers = new ArrayList<>();

        @Implementation
        public static void onEventV3(String event, JSONObject params) {
            if ("othershow_over".equals(event)) {
                // optString yields an empty string when refer is missing, so such an event still
                // adds an entry.
                showOverRefers.add(params.optString("refer"));
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void hidingTheShownCardReportsItsShowOver() throws Exception {
        HomeActivity activity = HomeActivityStartTest.startFromHostSplash();
        HomeActivityStartTest.waitForFeed();
        SimpleMediaView player = HomeActivityStartTest.playingPlayer(activity);
        // the playing video is an e-commerce ad without the brief card, which gets the ad layer as the feed adds it
        StreamBean stream = (StreamBean) player.getPlayEntity().getBundle().getSerializable("streamBean");
        stream.isEcommerceAd = true;
        stream.setVideo_duration(600);
        stream.feedAdInfoBean = new FeedAdInfoBean();
        stream.feedAdInfoBean.setHideBriefCard(true);
        player.addLayers(new EcommerceAdLayer());
        player.notifyEvent(new CommonLayerEvent(10051)); // the ad card shows
        // Clearing after the show event leaves only what the hide event logs.
        ShadowAppLogCompat.showOverRefers.clear();

        player.notifyEvent(new CommonLayerEvent(10052)); // and hides
        // Equality with a one-element list requires exactly one event, and its refer must be
        // "card".
        assertEquals(List.of("card"), ShadowAppLogCompat.showOverRefers);
    }
}
