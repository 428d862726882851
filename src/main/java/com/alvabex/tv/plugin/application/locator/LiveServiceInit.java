/*
 * Registers a PureLiveHost as the LiveService implementation once, using a volatile flag checked
 * before and inside a lock.
 */
package com.alvabex.tv.plugin.application.locator;

import com.bytedance.purelive.LiveService;
import com.alvabex.tv.plugin.live.bridge.PureLiveHost;
import com.jupiter.builddependencies.dependency.ServiceManager;

class LiveServiceInit {

    static volatile boolean initialized = false;

    static void init() {
        if (initialized) {
            return;
        }

        // Monitor is LiveService.class, shared with any code synchronizing on it.
        synchronized (LiveService.class) {
            if (initialized) {
                return;
            }

            ServiceManager.registerService(LiveService.class, new PureLiveHost());

            initialized = true;
        }
    }
}
