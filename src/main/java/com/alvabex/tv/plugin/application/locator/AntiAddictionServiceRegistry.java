/*
 * Creates one AntiAddictionServiceImpl and registers it under both AntiAddictionComponents and
 * PlayBlockService, using double-checked locking on the class so concurrent callers register it
 * once.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.antiaddiction.service.AntiAddictionServiceImpl;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.playblock.PlayBlockService;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * Registers AntiAddictionServiceImpl as AntiAddictionComponents and PlayBlockService, at most once.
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

            // Shared by both keys, so play-block queries and anti-addiction calls reach the same
            // object; the flag flips only after both registrations return.
            AntiAddictionServiceImpl service = new AntiAddictionServiceImpl();
            ServiceManager.registerService(AntiAddictionComponents.class, service);
            ServiceManager.registerService(PlayBlockService.class, service);

            sInitialized = true;
        }
    }
}
