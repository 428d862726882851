/*
 * Checks that applyStartPosition turns opening and ending skip points given in fractional seconds
 * into milliseconds without dropping the fraction, and writes them into the play entity's bundle.
 * A VideoModel built from JSON supplies the points. A reflective proxy acts as the
 * VideoStateInquirer and answers only getVideoModel. A local API server is started once for the
 * class when no host property is set yet.
 */
package com.alvabex.tv.plugin.longvideo.feed.manager;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alvabex.localserver.LocalApiServer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SkipOpeningHelperTest {
    /**
     * System properties are shared across the JVM, so a server started by an earlier test class is
     * reused rather than started again.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void fractionalSkipPointsKeepTheirMilliseconds() throws Exception {
        VideoRef ref = new VideoRef();
        // extractFields reads the seek_ts object, where opening 12.7 and ending 1500.5 are seconds
        // with fractions.
        ref.extractFields(new JSONObject("{\"seek_ts\":{\"opening\":12.7,\"ending\":1500.5}}"));
        VideoModel model = new VideoModel();
        model.setVideoRef(ref);
        // Every method other than getVideoModel returns null; for a method with a primitive return
        // type, unboxing that null would throw a NullPointerException.
        VideoStateInquirer inquirer = (VideoStateInquirer) Proxy.newProxyInstance(
                VideoStateInquirer.class.getClassLoader(), new Class<?>[]{VideoStateInquirer.class},
                (proxy, method, args) -> "getVideoModel".equals(method.getName()) ? model : null);
        // The entity is given an empty bundle for the helper to write the skip points into.
        PlayEntity entity = new PlayEntity().setBundle(new Bundle());

        SkipOpeningHelper.applyStartPosition(null, inquirer, entity, false);

        // 12.7 s times 1000 gives 12700 ms and 1500.5 s gives 1500500 ms; cutting to whole seconds
        // first would give 12000 and 1500000.
        assertEquals(12700, entity.getBundle().getLong("opening"));
        assertEquals(1500500, entity.getBundle().getLong("ending"));
    }
}
