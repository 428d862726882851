/*
 * Registers the ILongConnectionService once: LongConnectionServiceImpl if LongConnectionSupport
 * allows long connections, or NoOpLongConnectionService otherwise, so after a successful call the
 * key is filled either way.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.android.tv.connection.abs.ILongConnectionService;
import com.alvabex.tv.plugin.connection.LongConnectionServiceImpl;
import com.alvabex.tv.plugin.connection.NoOpLongConnectionService;
import com.alvabex.tv.plugin.connection.support.LongConnectionSupport;
import com.jupiter.builddependencies.dependency.ServiceManager;

class LongConnectionServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register long connection service based on device support
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        // Locks the interface's class object, which it shares with any other code that
        // synchronizes on ILongConnectionService.class.
        synchronized (ILongConnectionService.class) {
            if (sInitialized) {
                return;
            }

            if (LongConnectionSupport.isLongConnectionSupported()) {
                ServiceManager.registerService(ILongConnectionService.class, new LongConnectionServiceImpl());
            } else {
                ServiceManager.registerService(ILongConnectionService.class, new NoOpLongConnectionService());
            }

            // Set after the branch, so the support check is not repeated.
            sInitialized = true;
        }
    }
}
