/*
 * Static checks on ad state: plugin settings flags, ad flags on a stream, numeric ad type codes,
 * and an elapsed-duration threshold.
 */
package com.alvabex.tv.plugin.common.business.ad;

import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

public final class AdStateUtils {

    public static final boolean isNonStandardAdInFeed() {
        return PluginSettings.inst().mNonStandardAdAtChannelTop.enable() || PluginSettings.inst().mNonStandardAdAtList.enable();
    }

    public static final boolean isNonStandardAdOverlay() {
        return PluginSettings.inst().mNonStandardAdPopUpVideo.enable() || PluginSettings.inst().mNonStandardAdPopUpImage.enable() || PluginSettings.inst().mNonStandardAdOccupyScreen.enable();
    }

    public static final boolean isAdStream(StreamBean streamBean) {
        // A null stream counts as not an ad.
        if (streamBean != null) {
            return streamBean.isTopview || streamBean.isFeedAd || streamBean.isEcommerceAd || streamBean.isNormalFeedAd;
        }
        return false;
    }

    /**
     * Codes 1 and 2 are feed types and 3 to 5 are live types, so no code is both.
     */
    public static final boolean isFeedAdType(int type) {
        return type == 1 || type == 2;
    }

    /**
     * True only when enabled and absolute minus base reaches delta; e.g. absolute 30, base 10 and
     * delta 15 give 20 >= 15, so true.
     */
    public static final boolean isDurationReached(boolean enable, int absolute, int delta, int base) {
        return enable && absolute - base >= delta;
    }

    public static final boolean isLiveAdType(int adType) {
        return adType == 3 || adType == 4 || adType == 5;
    }
}
