/*
 * Registers ActionServiceImpl as the ActionComponents service with ServiceManager the first time
 * register runs.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.action.impl.ActionServiceImpl;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.jupiter.builddependencies.dependency.ServiceManager;

class ActionServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register action service protocol
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        // The second flag check inside the lock stops a thread that waited here from registering a
        // second instance.
        synchronized (ActionServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(ActionComponents.class, new ActionServiceImpl());

            sInitialized = true;
        }
    }
}
