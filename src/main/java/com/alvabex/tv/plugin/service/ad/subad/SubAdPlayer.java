/*
 * Shows, hides, pauses and resumes a sub-ad, and reports completion to a SubAdPlaybackListener.
 */
package com.alvabex.tv.plugin.service.ad.subad;

public interface SubAdPlayer {
    void pause();

    void resume();

    void show();

    void onComplete(boolean success);

    void hide();

    void setListener(SubAdPlaybackListener subAdPlaybackListener);

    // Bridge that fills in the default (true) argument of onComplete
    final class SubAdPlayerDefaults {
        /**
         * A non-null handler throws before anything runs. Otherwise bit 1 of mask forces success
         * to true, so mask 1 with false calls onComplete(true), while mask 0 passes success
         * unchanged.
         */
        public static void onComplete(SubAdPlayer subAdPlayer, boolean success, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onComplete");
            }
            if ((mask & 1) != 0) {
                success = true;
            }
            subAdPlayer.onComplete(success);
        }
    }
}
