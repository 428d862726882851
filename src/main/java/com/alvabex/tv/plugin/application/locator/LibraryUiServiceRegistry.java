/*
 * Registers a SplashUiDelegate as the SceneBackHandler service with ServiceManager, at most once
 * unless the registration throws.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.application.service.SplashUiDelegate;
import com.alvabex.tv.plugin.library.common.ui.layout.SceneBackHandler;
import com.jupiter.builddependencies.dependency.ServiceManager;

class LibraryUiServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register all library UI services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (LibraryUiServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register SplashUiDelegate
            ServiceManager.registerService(SceneBackHandler.class, new SplashUiDelegate());

            // Set last under the class lock, so a caller that waited at the lock finds it true at
            // the second check.
            sInitialized = true;
        }
    }
}
