/*
 * Puts one StartupServiceImpl under IStartupService in the dependency ServiceManager, and calls to
 * register after the first return early.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.application.startup.StartupServiceImpl;
import com.alvabex.tv.plugin.service.startup.IStartupService;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * Registers the start-up service once.
 */
class StartupServiceRegistry {

    private static volatile boolean sInitialized = false;

    static synchronized void register() {
        if (sInitialized) {
            return;
        }
        ServiceManager.registerService(IStartupService.class, new StartupServiceImpl());
        // Set only after registering succeeds, so a registration that throws leaves it false and
        // is tried again.
        sInitialized = true;
    }
}
