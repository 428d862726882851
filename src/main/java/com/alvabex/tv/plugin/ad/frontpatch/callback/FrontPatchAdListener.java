/*
 * Callback interface whose onAdReady receives a FrontPatchAd.
 */
package com.alvabex.tv.plugin.ad.frontpatch.callback;

import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd;

public interface FrontPatchAdListener {
    void onAdReady(FrontPatchAd frontPatchAd);
}
