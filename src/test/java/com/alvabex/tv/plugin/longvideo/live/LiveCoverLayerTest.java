/*
 * Checks that a live cover layer bound to a room uses the room's own cover URL rather than the URL
 * in its cover image object. Like the other Robolectric tests here, the class starts a local API
 * server once when no host is configured.
 */
package com.alvabex.tv.plugin.longvideo.live;

import static org.junit.Assert.assertEquals;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.LiveBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LiveCoverLayerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void webCoverOfTheRoomIsUsed() {
        // Built with the application context and two nulls, and never attached to a window.
        LiveCoverLayer layer = new LiveCoverLayer(RuntimeEnvironment.getApplication(), null, null);
        LiveBean bean = new LiveBean();
        // The two URLs differ so that the assertion can tell which source the layer picked:
        // setCover's value or the ImageListBean's.
        bean.setCover("https://img.example/room.jpg");
        ImageListBean image = new ImageListBean();
        image.url = "https://img.example/other.jpg";
        bean.setCoverImage(image);
        layer.bind(bean, null);

        // A match with setCover's value shows that the cover image's URL was passed over.
        assertEquals("https://img.example/room.jpg", layer.getCoverUrl());
    }
}
