package com.alvabex.tv.plugin.longvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.browser.web.BrowserActivity;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.live.LivePageFromLinkTest;
import com.alvabex.tv.plugin.longvideo.detail.LVDetailActivity;
import com.alvabex.tv.plugin.longvideo.detail.widget.LVCommonButton;

import java.util.concurrent.TimeUnit;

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
 * A members-only album opened by a host link (detail/enter_detail): its detail page shows the members' prompt and the
 * buy button with the server's label, which has the focus; OK on it opens the checkout page in the browser
 * screen, for that album and episode, which loads from the API host (the local server) on its scheme although the
 * purchase page is forced to https (nothing is paid there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidAlbumBuyButtonTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void buyButtonOpensTheCheckoutPage() throws Exception {
        // 电影 2, the first members-only film
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        LVDetailActivity detail = LivePageFromLinkTest.openScreen("sslocal://detail/enter_detail?album_id=6800000000000001", LVDetailActivity.class);
        View window = detail.getWindow().getDecorView();
        for (int i = 0; i < 50 && LongVideoFromHomeTest.findText(window, "本片为会员专享，开通会员即可观看") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(LongVideoFromHomeTest.findText(window, "开通会员"));
        assertNull(window.findViewById(R.id.btn_watch_again)); // the prompt holds no play-again button

        assertTrue(window.findFocus() instanceof LVCommonButton);
        assertEquals(R.id.btn_purchase, window.findFocus().getId());
        View buy = window.findFocus();
        TextView word = LongVideoFromHomeTest.findText(buy, "开通会员");
        assertTrue(FeedNavigationTest.readsOn(word, buy, 6, buy.getHeight() / 2)); // its word reads on the gold focus box
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // screens the plug-in started on its own (the auth notice)
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // clicks within 500 ms of the last one are dropped
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), checkout.getComponent().getClassName());
        Uri page = Uri.parse(checkout.getStringExtra("url"));
        assertTrue(page.getPath().endsWith("checkout_counter"));
        assertEquals("6800000000000001", page.getQueryParameter("album_id"));
        assertEquals("6900000000000101", page.getQueryParameter("episode_id"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, checkout).setup().get();
        String loaded = shadowOf((WebView) browser.findViewById(R.id.tv_app_web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://" + System.getProperty("alvabex.api.host") + "/h5/checkout_counter?"));
    }
}
