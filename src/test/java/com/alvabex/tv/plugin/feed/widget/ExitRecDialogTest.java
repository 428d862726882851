/*
 * Checks that when the exit dialog's own recommendation request fails, the dialog shows what
 * ExitRecPreloader already holds and widens its content row to fit those cards. The class setup
 * points the API host at a loopback port that was bound and then closed, so the request is
 * refused. The test seeds the preloader, shows the dialog, then pumps the main looper until the
 * row's width changes.
 */
package com.alvabex.tv.plugin.feed.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.repository.ExitRecBean;
import com.alvabex.tv.plugin.feed.repository.ExitRecPreloader;
import com.alvabex.tv.plugin.library.common.ui.CardStyleKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The exit dialog's own request fails on its first showing: it shows the cached recommendations, sized for them. */
@RunWith(RobolectricTestRunner.class)
public class ExitRecDialogTest {
    @BeforeClass
    public static void pointAtAClosedPort() throws Exception {
        // Port 0 makes the OS pick a free port; try-with-resources closes the socket before the
        // host is set, so nothing is left listening on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("alvabex.api.host", "127.0.0.1:" + closed.getLocalPort());
        }
        System.setProperty("alvabex.api.scheme", "http");
    }

    @Test
    public void failedRequestSizesTheRowForTheCachedCards() throws Exception {
        ExitRecPreloader.INSTANCE.setExitRecBean(new Gson().fromJson(
                "{\"card_type\":2,\"cell_list\":[{\"type\":2,\"title\":\"a\"}]}", ExitRecBean.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitRecDialog dialog = new ExitRecDialog(activity, v -> { });
        dialog.show();
        View row = dialog.findViewById(R.id.ll_rec_content);
        int padding = VUIUtils.dp2px(18.0f);
        // Polls at most 50 times at 100 ms (about 5 s), because the failed request ends off the
        // main thread; a width no larger than the two paddings means the cards are not sized in
        // yet.
        for (int i = 0; i < 50 && row.getLayoutParams().width <= 2 * padding; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The expected width is three card widths, two margins between cards and 18 dp of padding
        // on each side, even though the cache holds a single cell.
        assertEquals(CardStyleKt.getSCardHoriWidth() * 3 + CardStyleKt.getSMarginLeftRight() * 2 + 2 * padding,
                row.getLayoutParams().width);
    }
}
