package com.alvabex.tv.plugin.library.player.event;

import com.ss.ttvideoengine.log.VideoEventManager;

/**
 * The one listener the plug-in hands to the engine's event manager at start-up.
 */
public final class PlayerEventHub {

    private static final VideoEventManager.Listener LISTENER = new VideoEventManager.Listener() {
    };

    private PlayerEventHub() {
    }

    public static VideoEventManager.Listener getListener() {
        return LISTENER;
    }
}
