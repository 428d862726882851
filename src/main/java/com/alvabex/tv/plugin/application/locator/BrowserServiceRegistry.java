/*
 * Registers BrowserNavigator as the WebService implementation once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.browser.impl.BrowserNavigator;
import com.alvabex.tv.plugin.service.web.WebService;
import com.jupiter.builddependencies.dependency.ServiceManager;

class BrowserServiceRegistry {

    /**
     * Volatile, so the unlocked check at the top of register sees a true that another thread wrote
     * inside the lock.
     */
    private static volatile boolean sInitialized = false;

    /**
     * Register browser service protocol
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (BrowserServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(WebService.class, new BrowserNavigator());

            sInitialized = true;
        }
    }
}
