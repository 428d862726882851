/*
 * Keeps one StreamSceneHolder and one PlayerScene in static fields reached through the INSTANCE
 * singleton, so every caller reads whatever was set last. Both values start as null, and nothing
 * here synchronizes access to them.
 */
package com.alvabex.tv.plugin.player.util;

import com.alvabex.tv.plugin.video.video.PlayerScene;
import com.alvabex.tv.plugin.service.player.StreamSceneHolder;

public final class PlayerSceneHolder {
    public static final PlayerSceneHolder INSTANCE = new PlayerSceneHolder();
    /**
     * Static, so the value is shared across the process even though callers reach it through
     * instance methods.
     */
    private static StreamSceneHolder sceneService;
    private static PlayerScene playerScene;

    private PlayerSceneHolder() {
    }

    public final StreamSceneHolder getSceneService() {
        return sceneService;
    }

    public final void setSceneService(StreamSceneHolder sceneService) {
        PlayerSceneHolder.sceneService = sceneService;
    }

    public final void setPlayerScene(PlayerScene playerScene) {
        PlayerSceneHolder.playerScene = playerScene;
    }

    public final PlayerScene getPlayerScene() {
        return playerScene;
    }
}
