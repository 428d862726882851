package com.alvabex.tv.plugin.common.business.ad.controller;

public interface AdController {

    /**
     * DEFAULT is a shared Placeholder marker, not an AdController implementation.
     */
    Placeholder DEFAULT = Placeholder.INSTANCE;

    void loadAd();
    boolean shouldShowAd();
    /** Shows the ad when it should be shown; true when it started playing. */
    boolean tryShowAd();
    boolean isSpecialShapeShowing();
    boolean isAdEnabled();
    boolean haveAdData();

    /** Whether the ad is on screen now. */
    default boolean isShowing() {
        return isSpecialShapeShowing();
    }

    /** Hides the ad without playing it. */
    void dismiss();

    final class Placeholder {
        /**
         * Private so INSTANCE is the only Placeholder.
         */
        private Placeholder() {
        }

        static final Placeholder INSTANCE = new Placeholder();
    }
}
