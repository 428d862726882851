/*
 * Registers LongVideoServiceImpl as the LongVideoService once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.longvideo.service.LongVideoServiceImpl;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.jupiter.builddependencies.dependency.ServiceManager;

class LongVideoServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register long video service protocol
     */
    static void register() {
        // Lock-free exit once another thread's write of true is visible, which the volatile field
        // guarantees.
        if (sInitialized) {
            return;
        }

        synchronized (LongVideoServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(LongVideoService.class, new LongVideoServiceImpl());

            // Written last, so a throwing registration is retried on the next call.
            sInitialized = true;
        }
    }
}
