package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.library.player.provider.PlayerProvider;
import com.alvabex.tv.plugin.player.provider.PlayerPreloaderFactory;
import com.alvabex.tv.plugin.player.provider.PlayerServiceImpl;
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

            initialized = true;
        }


    }
}
