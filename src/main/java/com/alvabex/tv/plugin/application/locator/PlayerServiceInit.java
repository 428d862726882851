/*
 * Registers four player-related implementations once per process, each under its own interface
 * key, guarded by a volatile flag checked before and inside a lock on this class. If a constructor
 * throws, the flag stays false and the next call runs all four registrations again, including
 * those already done.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.library.player.provider.PlayerProvider;
import com.alvabex.tv.plugin.player.provider.PlayerPreloaderFactory;
import com.alvabex.tv.plugin.player.provider.PlayControlLayerService;
import com.alvabex.tv.plugin.player.provider.PlayerSceneTracker;
import com.alvabex.tv.plugin.player.provider.PlayerServiceImpl;
import com.alvabex.tv.plugin.service.pluginbase.IPluginBaseFeedService;
import com.alvabex.tv.plugin.service.pluginbase.videolayer.IPluginBaseVideoLayerService;
import com.alvabex.tv.plugin.service.player.StreamSceneFactory;
import com.jupiter.builddependencies.dependency.ServiceManager;

public class PlayerServiceInit {

    static volatile boolean initialized = false;

    static void init() {
        if (initialized) {
            return;
        }

        synchronized (PlayerServiceInit.class) {
            if (initialized) {
                return;
            }

            ServiceManager.registerService(StreamSceneFactory.class, new PlayerServiceImpl());

            ServiceManager.registerService(PlayerProvider.class, new PlayerPreloaderFactory());

            ServiceManager.registerService(IPluginBaseFeedService.class, new PlayerSceneTracker());

            ServiceManager.registerService(IPluginBaseVideoLayerService.class, new PlayControlLayerService());

            // Written last, so the fast path skips only after all four services are registered.
            initialized = true;
        }


    }
}
