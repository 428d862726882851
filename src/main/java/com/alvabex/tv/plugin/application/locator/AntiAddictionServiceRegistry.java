package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.antiaddiction.service.AntiAddictionServiceImpl;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * Registers AntiAddictionServiceImpl as AntiAddictionComponents, at most once.
 */
class AntiAddictionServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register anti-addiction service protocol
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (AntiAddictionServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(AntiAddictionComponents.class, new AntiAddictionServiceImpl());

            // Set after registering, so a constructor that throws leaves the flag unset and allows
            // a retry.
            sInitialized = true;
        }
    }
}
