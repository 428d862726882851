/*
 * Checks the live coupon login view's event logging through a shadow of AppLogCompat. The shadow
 * records the stay_time of each uc_login_exit event and counts failed get_qr_code events. A local
 * API server is started once per JVM when no host is configured, and each case shows a fresh view
 * in a new activity with the counters reset. One case runs the looper until the QR retries stop;
 * the other shows the view twice and checks the second stay time on its own.
 */
package com.alvabex.tv.plugin.eclive_specific.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.localserver.LocalApiServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The live coupon login overlay, which the short-touch view creates once and shows for each coupon; the sign-in
 * stand-in refuses its QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveCouponLoginViewTest.ShadowAppLogCompat.class)
public class LiveCouponLoginViewTest {
    @Implements(AppLogCompat.class)
    public static class ShadowAppLogCompat {
        /**
         * Static, so it is shared by every case; showLoginView clears it before each showing.
         */
        static final List<Long> stayTimes = new ArrayList<>();
        static int qrCodeFailures;

        /**
         * Replaces AppLogCompat.onEventV3 for the whole class, so no event reaches the real
         * logger, and events other than these two are ignored.
         */
        @Implementation
        public static void onEventV3(String event, JSONObject params) {
            if ("uc_login_exit".equals(event)) {
                stayTimes.add(params.optLong("stay_time"));
            } else if ("get_qr_code".equals(event) && "fail".equals(params.optString("status"))) {
                qrCodeFailures++;
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The property is set only once per JVM, so a server started earlier by another class is
        // reused rather than a second one being started.
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    private static LiveCouponLoginView showLoginView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LiveCouponLoginView view = new LiveCouponLoginView(activity);
        activity.setContentView(view);
        // The counters are reset after the view is built and before show, so only events from this
        // showing onward count.
        ShadowAppLogCompat.stayTimes.clear();
        ShadowAppLogCompat.qrCodeFailures = 0;
        view.show();
        return view;
    }

    @Test
    public void refusedQrCodeIsRetriedUpToTheLimit() {
        showLoginView();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs queued tasks one at a time, at most 50, until the looper is idle, so each delayed
        // retry runs without a fixed wait.
        for (int i = 0; i < 50 && !looper.isIdle(); i++) looper.runOneTask();
        assertEquals(3, ShadowAppLogCompat.qrCodeFailures); // the request and two retries
    }

    @Test
    public void secondShowingReportsItsOwnStayTime() {
        LiveCouponLoginView view = showLoginView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        view.dismissView("exit", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        view.show(); // shown again a minute later, for 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.dismissView("exit", false);
        // Each dismissal logs exactly one exit event.
        assertEquals(2, ShadowAppLogCompat.stayTimes.size());
        // the minute between the showings is not counted (a frame or two of the animations is)
        assertEquals(3000, ShadowAppLogCompat.stayTimes.get(1), 100);
    }
}
