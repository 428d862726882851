/*
 * Registers LiveModuleProvider for LiveViewFactory and LiveCloseService for LiveModel, once per
 * process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.common.business.live.LiveCloseService;
import com.alvabex.tv.plugin.common.business.live.LiveModel;
import com.alvabex.tv.plugin.live.bridge.LiveModuleProvider;
import com.alvabex.tv.plugin.service.live.LiveViewFactory;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * A public class, but register is package-private, so only code in this package can trigger it.
 */
public class LiveServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register live-related services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (LiveServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(LiveViewFactory.class, new LiveModuleProvider());
            ServiceManager.registerService(LiveModel.class, new LiveCloseService());

            // Set after both registrations; a throw from either leaves it false so the call can be
            // retried.
            sInitialized = true;
        }
    }
}
