package com.alvabex.tv.plugin.cast_sink.biz.player;

import com.alvabex.tv.plugin.cast_sink.biz.playinfo.PlayInfoController;

/**
 * @Package com.alvabex.tv.plugin.cast_sink.biz.player
 */
public interface PlayerController {

    void play(
            PlayInfoController playInfoController,
            boolean autoPlay
    );

    /**
     * Supplies default arguments: bit 2 of the mask forces autoPlay to false, and a non-null last
     * argument is rejected.
     */
    final class PlayerControllerDefaultImpls {

        public static void play(PlayerController controller, PlayInfoController playInfoController, boolean autoPlay, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: play");
            }
            if ((i & 2) != 0) {
                autoPlay = false;
            }
            controller.play(playInfoController, autoPlay);
        }
    }
}
