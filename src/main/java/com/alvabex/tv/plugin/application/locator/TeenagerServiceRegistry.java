/*
 * Registers a TeenagerUiImpl as the TeenagerService once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.teenager.specific.impl.TeenagerUiImpl;
import com.jupiter.builddependencies.dependency.ServiceManager;

class TeenagerServiceRegistry {

    /**
     * Volatile, so the unlocked check in register sees a true set by another thread.
     */
    private static volatile boolean sInitialized = false;

    /**
     * Register all teenager-related services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (TeenagerServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register TeenagerUiImpl
            ServiceManager.registerService(TeenagerService.class, new TeenagerUiImpl());

            // Left false if registration throws, so a later call tries again.
            sInitialized = true;
        }
    }
}
