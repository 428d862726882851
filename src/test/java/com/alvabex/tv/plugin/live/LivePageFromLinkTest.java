package com.alvabex.tv.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.service.PluginService;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The live page from a host link (home/live_video): its stream fails to open, so the page shows the error and its
 * retry button, focused; OK on it plays the backup stream over the whole screen, and when that stream ends the page shows
 * the live's title on its end screen, where BACK leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LivePageFromLinkTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    /** The host's activity for links: given the VIEW intent, it hands itself to the plug-in. */
    public static class HostLinkActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            new PluginService().onSchemaCreate(this);
        }
    }

    /** The host hands the link to the plug-in (the user agreed to its terms on an earlier start); the screen it opens. */
    public static Intent openLink(String link, Class<? extends Activity> screen) {
        PrivacyConsentManager.INSTANCE.markAgreementConfirmed();
        Activity host = Robolectric.buildActivity(HostLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        for (Intent started = shadowOf(host).getNextStartedActivity(); started != null; started = shadowOf(host).getNextStartedActivity()) {
            if (started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** The screen the host's link opens, set up, its window focused as the device's is. */
    public static <T extends Activity> T openScreen(String link, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, openLink(link, screen)).setup().get();
        FeedNavigationTest.focusWindow(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void failedStreamShowsRetryAndAnEndedOneItsTitle() throws Exception {
        String origin = "http://" + System.getProperty("alvabex.api.host") + "/live/";
        ShadowMediaPlayer.addException(DataSource.toDataSource(origin + "1.flv"), new java.io.IOException("no stream"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(origin + "2.flv"), new ShadowMediaPlayer.MediaInfo(3_000, 100));
        LiveActivity live = openScreen("sslocal://home/live_video?play_url=" + Uri.encode(origin + "1.flv")
                + "&play_back_url=" + Uri.encode(origin + "2.flv") + "&title=" + Uri.encode("晚间新闻直播"), LiveActivity.class);
        View window = live.getWindow().getDecorView();
        HomeActivityStartTest.createSurfaces(window);
        ShadowLooper.idleMainLooper();
        TextView error = window.findViewById(R.id.txt_error);
        assertTrue(error.isShown());
        assertEquals("播放异常，请确认网络状态", error.getText().toString());
        assertTrue(window.findViewById(R.id.retry_btn).isFocused());
        View loading = window.findViewById(R.id.about_to_play);
        assertTrue(!loading.isShown());

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowLooper.idleMainLooper();
        View player = window.findViewById(R.id.live_player_view);
        assertTrue(!error.isShown());
        assertEquals(1920, player.getWidth());
        assertEquals(1080, player.getHeight());
        assertTrue(!loading.isShown());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView over = window.findViewById(R.id.txt_over_title);
        assertTrue(over.isShown());
        assertEquals("晚间新闻直播", over.getText().toString());
        int[] at = new int[2];
        over.getLocationInWindow(at);
        assertTrue(at[1] > 0 && at[1] + over.getHeight() < 1080);

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }
}
