/*
 * Checks that TTLynxPopUpConfig.convert turns a width in dp and an aspect ratio from the link into
 * pixel sizes.
 */
package com.bytedance.sdk.ttlynx.container.popup;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TTLynxPopUpConfigTest {

    @Test
    public void widthAndAspectRatioGiveHeightInPixelsOnce() {
        // 300 dp at density 2 is 600 px wide; an aspect ratio of 0.5 makes it 300 px high.
        TTLynxPopUpConfig config = TTLynxPopUpConfig.convert(null,
                Uri.parse("sslocal://popup?width=300&aspect_ratio=0.5"), new Bundle(),
                RuntimeEnvironment.getApplication());
        // The xhdpi qualifier gives density 2; a height derived from the pixel width and then
        // converted again would come out at 600.
        assertEquals(600, config.getWidth());
        assertEquals(300, config.getHeight());
    }
}
