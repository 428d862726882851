/*
 * Checks that an ad info built from a front-patch ad with only a download URL set uses that URL as
 * its target URL.
 */
package com.alvabex.tv.plugin.ad.info;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedAdInfoTest {

    @Test
    public void adWithOnlyDownloadUrlLandsOnDownloadUrl() {
        FrontPatchAd ad = new FrontPatchAd();
        ad.setDisplayTime(5);
        ad.setDownloadUrl("https://example.com/app.apk");

        // No other URL is set on the ad, so the download URL is the only one the info can take.
        UnifiedAdInfo info = new UnifiedAdInfo(ad);

        assertEquals("https://example.com/app.apk", info.getTargetUrl());
    }
}
