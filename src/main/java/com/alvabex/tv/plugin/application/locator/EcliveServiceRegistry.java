/*
 * Registers EcommerceLiveServiceImpl under the PlayerHost key and EcommerceServiceImpl under
 * EcommerceService. It is guarded by a volatile flag and the class monitor, and register is
 * package-private even though the class is public.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.player2.PlayerHost;
import com.alvabex.tv.plugin.eclive_specific.service.EcommerceLiveServiceImpl;
import com.alvabex.tv.plugin.eclive_specific.service.EcommerceServiceImpl;
import com.alvabex.tv.plugin.service.ecommerce.EcommerceService;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * Registry for e-commerce live services
 */
public class EcliveServiceRegistry {

    /**
     * Volatile, so the lock-free first check sees the value written inside the synchronized block.
     */
    private static volatile boolean sInitialized = false;

    /**
     * Register e-commerce live-related services; registration happens only once
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (EcliveServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register e-commerce live service implementation
            ServiceManager.registerService(PlayerHost.class, new EcommerceLiveServiceImpl());
            ServiceManager.registerService(EcommerceService.class, new EcommerceServiceImpl());

            sInitialized = true;
        }
    }
}
