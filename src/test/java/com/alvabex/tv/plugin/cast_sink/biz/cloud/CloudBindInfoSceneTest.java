/*
 * Feeds a failed result to a bind-info callback and checks that the stored count of bound devices
 * stays unchanged.
 */
package com.alvabex.tv.plugin.cast_sink.biz.cloud;

import static org.junit.Assert.assertEquals;

import com.alvabex.tv.aidl.cast.CloudDeviceProxy;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A bind-info request that fails keeps the stored count of bound devices. */
@RunWith(RobolectricTestRunner.class)
public class CloudBindInfoSceneTest {
    @Test
    public void failedBindInfoKeepsTheStoredDeviceCount() throws Exception {
        // A stored count of 2 is set first, so a reset to 0 or the default would show up.
        SharedPrefHelper.getInstance().putLong(null, "cloud_device_count", 2L);
        CloudBindInfoScene scene = new CloudBindInfoScene(new ArrayList<CloudDeviceProxy>(), 5);
        scene.new BindInfoCallback().onResult(false, null, 0);
        // Runs any work the callback posted to the main thread before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2L, SharedPrefHelper.getInstance().getLong(null, "cloud_device_count", 0L));
    }
}
