/*
 * Registers a WasuSdkPlugin as the WasuSdkOperations implementation once; if its constructor
 * throws, the flag stays false and the next call tries again.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.wasusdk.support.WasuSdkPlugin;
import com.alvabex.tv.plugin.wasusdk.protocol.WasuSdkOperations;
import com.jupiter.builddependencies.dependency.ServiceManager;

class WasuServiceInit {

    static volatile boolean initialized = false;

    static void init() {
        if (initialized) {
            return;
        }

        synchronized (WasuServiceInit.class) {
            if (initialized) {
                return;
            }

            ServiceManager.registerService(WasuSdkOperations.class, new WasuSdkPlugin());

            initialized = true;
        }

    }
}
