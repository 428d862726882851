/*
 * Registers AuthServiceImpl as AuthService with ServiceManager on the first call; later calls
 * return at the unsynchronized flag check.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.auth.impl.AuthServiceImpl;
import com.alvabex.tv.plugin.service.auth.AuthService;
import com.jupiter.builddependencies.dependency.ServiceManager;

class AuthServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register authentication service protocol
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (AuthServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(AuthService.class, new AuthServiceImpl());

            // Written last, under the lock, so a failed registration leaves the flag false and the
            // call can be retried.
            sInitialized = true;
        }
    }
}
