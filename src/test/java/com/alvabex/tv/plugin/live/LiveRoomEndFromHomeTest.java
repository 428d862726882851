package com.alvabex.tv.plugin.live;

import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.live.view.LiveVideoView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A room's end: the live square's fourth room plays, its message client fetches the room's messages each second, and
 * the server's third answer ends the room (a control message, action 3), so the room layer shows the finished state.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEndFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void endedRoomShowsFinishedState() throws Exception {
        LiveVideoView player = EcommerceRoomFromHomeTest.playRoom(4);
        String finished = RuntimeEnvironment.getApplication().getString(R.string.live_finish);
        TextView status = null;
        for (int i = 0; i < 20 && status == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the fetch interval passes
            status = LiveRoomFromHomeTest.find(player, TextView.class, finished);
        }
        assertNotNull(status);
    }
}
