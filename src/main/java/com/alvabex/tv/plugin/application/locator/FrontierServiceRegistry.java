/*
 * Picks the IFrontierService implementation once: FrontierServiceImpl when LongConnectionSupport
 * reports frontier support, NoOpFrontierService otherwise.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.android.tv.connection.abs.IFrontierService;
import com.alvabex.tv.plugin.connection.business.frontier.FrontierServiceImpl;
import com.alvabex.tv.plugin.connection.business.frontier.NoOpFrontierService;
import com.alvabex.tv.plugin.connection.support.LongConnectionSupport;
import com.jupiter.builddependencies.dependency.ServiceManager;

class FrontierServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register frontier service based on device support
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        // Locks on the IFrontierService class object rather than this class, so it contends with
        // any other code that synchronizes on that interface.
        synchronized (IFrontierService.class) {
            if (sInitialized) {
                return;
            }

            // Support is read only on the first successful run, so a later change in support does
            // not swap the registered service.
            if (LongConnectionSupport.isFrontierSupported()) {
                ServiceManager.registerService(IFrontierService.class, new FrontierServiceImpl());
            } else {
                ServiceManager.registerService(IFrontierService.class, new NoOpFrontierService());
            }

            sInitialized = true;
        }
    }
}
