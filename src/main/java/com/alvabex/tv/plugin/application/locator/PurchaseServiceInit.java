/*
 * Registers a PluginPurchaseServiceImpl as the IPluginPurchaseApi implementation once; the
 * volatile flag is checked before and inside the class lock and set only after registration.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.purchase.auth.PluginPurchaseServiceImpl;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi;
import com.jupiter.builddependencies.dependency.ServiceManager;

class PurchaseServiceInit {

    static volatile boolean initialized = false;

    static void init() {
        if (initialized) {
            return;
        }

        synchronized (PurchaseServiceInit.class) {
            if (initialized) {
                return;
            }

            ServiceManager.registerService(IPluginPurchaseApi.class, new PluginPurchaseServiceImpl());

            initialized = true;
        }
    }
}
