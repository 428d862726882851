/*
 * Registers SmallVideoServiceProvider as the SmallVideoDetailProvider service once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider;
import com.alvabex.tv.plugin.smallvideo.provider.SmallVideoServiceProvider;
import com.jupiter.builddependencies.dependency.ServiceManager;

class SmallVideoServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register all small video-related services
     */
    static synchronized void register() {
        if (sInitialized) {
            return;
        }

        // static synchronized already holds SmallVideoServiceRegistry.class, so this block
        // re-enters the same monitor and every call to register is serialized.
        synchronized (SmallVideoServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register SmallVideoServiceProvider
            ServiceManager.registerService(SmallVideoDetailProvider.class, new SmallVideoServiceProvider());

            // Left false if registration throws, so a later call retries.
            sInitialized = true;
        }
    }
}
