/*
 * Registers LynxServiceImpl under the TvPlayerService key once, using double-checked locking on
 * this class.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.lynx.service.impl.LynxServiceImpl;
import com.alvabex.tv.plugin.service.lynx.TvPlayerService;
import com.jupiter.builddependencies.dependency.ServiceManager;

class LynxServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register Lynx service protocol
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (LynxServiceRegistry.class) {
            // Re-checked inside the lock so that two threads which both saw false register only
            // one instance.
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(TvPlayerService.class, new LynxServiceImpl());

            sInitialized = true;
        }
    }
}
