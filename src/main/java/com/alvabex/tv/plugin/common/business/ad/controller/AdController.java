package com.alvabex.tv.plugin.common.business.ad.controller;

public interface AdController {

    /**
     * DEFAULT is a shared Placeholder marker, not an AdController implementation.
     */
    Placeholder DEFAULT = Placeholder.INSTANCE;

    void reset();
    boolean isEnabled();
    boolean isVisible();
    boolean isShowing();
    boolean isPlaying();
    boolean isDismissed();

    final class Placeholder {
        /**
         * Private so INSTANCE is the only Placeholder.
         */
        private Placeholder() {
        }

        static final Placeholder INSTANCE = new Placeholder();
    }
}
