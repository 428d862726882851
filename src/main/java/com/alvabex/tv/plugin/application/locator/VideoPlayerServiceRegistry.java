/*
 * Registers PlayerVideoService as the tvbase IVideoService once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.player.provider.PlayerVideoService;
import com.alvabex.tv.plugin.tvbase.modules.video.IVideoService;
import com.jupiter.builddependencies.dependency.ServiceManager;

class VideoPlayerServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register all video player-related services
     */
    static synchronized void register() {
        if (sInitialized) {
            return;
        }

        // The static synchronized method already holds this class's monitor, so the block
        // re-enters it and callers are serialized.
        synchronized (VideoPlayerServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register PlayerVideoService
            ServiceManager.registerService(IVideoService.class, new PlayerVideoService());

            // Set last, so a throwing registration is retried.
            sInitialized = true;
        }
    }
}
