/*
 * Callback interface notified with a flag telling whether an ad is present.
 */
package com.alvabex.tv.plugin.ad.frontpatch.callback;

public interface FrontPatchStateListener {
    void onStateChanged(boolean hasAd);
}
