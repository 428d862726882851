package com.alvabex.tv.plugin.player.api;

import com.alvabex.tv.plugin.library.common.model.LiveBean;

/**
 * Controller for a live stream; setup takes the bean, a recommendation source, a start position
 * and whether to play at once.
 */
public interface LivePlayerController {
    void setup(LiveBean bean,
               String recSource,
               long position,
               boolean playImmediately);

    void setLiveQuality(int qualityIndex);

    void setLiveListener(LiveEventListener listener);

    // Default-argument bridge for setup(); an unset position becomes -1
    final class LivePlayerControllerDefaults {
        /**
         * Bit 4 of mask means position was not supplied, so -1 is used in its place; a non-null
         * handler always throws.
         */
        public static void setup(LivePlayerController controller,LiveBean bean, String recSource, long position, boolean playImmediately, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setup");
            }
            if ((mask & 4) != 0) {
                position = -1L;
            }

            controller.setup(bean, recSource, position, playImmediately);
        }
    }
}
