/*
 * Declares the callbacks a detail page listens to: progress, errors, stop and playing state, and a
 * paged data request. A static helper fills in omitted request arguments from a bit mask.
 */
package com.alvabex.tv.plugin.service.detail.listener;

public interface PlaybackEventListener {

    void onPlaybackProgress(long position, int bufferedPercent, int duration);

    void getSecondaryPageData(long id, int pageType, int offset, long cursor, int count, int extra);

    void onPlaybackError(String msg, com.ss.ttvideoengine.utils.Error error);

    void stopPlayback();

    boolean isPlaying();

    final class DefaultImpls {

        // Applies the default values for the arguments flagged in mask
        public static void getSecondaryPageData(PlaybackEventListener listener, long id, int pageType,
                                                int offset, long cursor, int count, int extra,
                                                int mask, Object superCall) {
            // Any non-null superCall throws, so callers pass null.
            if (superCall != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getSecondaryPageData");
            }
            // Bit 4 resets offset to 0, bit 8 sets cursor to -1 and bit 0x20 sets extra to 0. For
            // example, mask 0x0C sends offset 0 and cursor -1 and keeps count and extra.
            listener.getSecondaryPageData(id, pageType, (mask & 4) != 0 ? 0 : offset,
                (mask & 8) != 0 ? -1L : cursor, count, (mask & 0x20) != 0 ? 0 : extra);
        }
    }
}
