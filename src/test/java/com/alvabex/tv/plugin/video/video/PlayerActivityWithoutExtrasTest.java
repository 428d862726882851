package com.alvabex.tv.plugin.video.video;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.alvabex.localserver.LocalApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The player screen started by an intent that carries no extras (as a host starting it by name does) is created
 * instead of crashing in onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayerActivityWithoutExtrasTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void startsWithoutExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).create().get();
        // not a lynx-search launch, so no source tag
        assertFalse("search".equals(activity.getSourceTag()));
    }
}
