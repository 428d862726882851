package com.alvabex.tv.plugin.feed.category.utils.ad;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

/**
 * Ad filter of the immersive tab: while an ad is pending (held for showing elsewhere), sliding on
 * skips the ad cells of the stream. The scene clears it on resume and pause.
 */
public final class ImmersiveAdFilter {
    public static final ImmersiveAdFilter INSTANCE = new ImmersiveAdFilter();

    private StreamBean pendingAd;

    public void setPendingAd(StreamBean ad) {
        this.pendingAd = ad;
    }

    public boolean shouldSkipAds() {
        return this.pendingAd != null;
    }
}
