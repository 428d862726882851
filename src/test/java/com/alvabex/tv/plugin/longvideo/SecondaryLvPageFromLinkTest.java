package com.alvabex.tv.plugin.longvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.live.LivePageFromLinkTest;
import com.alvabex.tv.plugin.longvideo.detail.LVDetailActivity;
import com.alvabex.tv.plugin.longvideo.feed.secondarypage.SecondaryLvActivity;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A long-video theme page from a host link (secondarypage, page_type 1): it shows its title and the server's album
 * rows, the focus on the first album; OK on it opens that album's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryLvPageFromLinkTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void themePageListsAlbumsAndOpensOne() throws Exception {
        SecondaryLvActivity page = LivePageFromLinkTest.openScreen("sslocal://secondarypage?page_type=1&page_id=77", SecondaryLvActivity.class);
        View window = page.getWindow().getDecorView();
        for (int i = 0; i < 50 && LongVideoFromHomeTest.findText(window, "电影 4") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(LongVideoFromHomeTest.findText(window, "专题 77"));
        assertNotNull(LongVideoFromHomeTest.findText(window, "电影 5"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list takes the focus a moment after it shows
        assertTrue(LongVideoFromHomeTest.findText(window.findFocus(), "电影 1") != null);

        while (shadowOf(page).getNextStartedActivity() != null) {
            // screens the plug-in started on its own (the auth notice)
        }
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(LVDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6800000000000000", detail.getStringExtra("album_id"));
    }
}
