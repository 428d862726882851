/*
 * Registers FamiliarFeatureImpl as the StreamChecker service once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.follow.familiar.FamiliarFeatureImpl;
import com.alvabex.tv.plugin.service.stream.StreamChecker;
import com.jupiter.builddependencies.dependency.ServiceManager;

class FollowServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register follow-related services
     */
    static synchronized void register() {
        if (sInitialized) {
            return;
        }

        // The method is static synchronized, so this thread already holds
        // FollowServiceRegistry.class here and the block re-enters that same monitor.
        synchronized (FollowServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(StreamChecker.class, new FamiliarFeatureImpl());

            sInitialized = true;
        }
    }
}
