/*
 * Registers FeedServiceImpl as the FeedView service once, through a volatile flag checked both
 * before and inside the class lock.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.feed.service.FeedServiceImpl;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.jupiter.builddependencies.dependency.ServiceManager;

class FeedServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register feed service protocol
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (FeedServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(FeedView.class, new FeedServiceImpl());

            // Reached only after registration returns; an exception leaves the flag false, so the
            // next call tries again.
            sInitialized = true;
        }
    }
}
