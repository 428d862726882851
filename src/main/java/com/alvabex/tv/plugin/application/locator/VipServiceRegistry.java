/*
 * Registers VipServiceImpl as the PlayerOverlayHost service once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.vip.impl.VipServiceImpl;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * A public class, but register is package-private.
 */
public class VipServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register VIP-related services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        // Locks PlayerOverlayHost.class instead of this class, so it shares that monitor with any
        // other code that synchronizes on the interface.
        synchronized (PlayerOverlayHost.class) {
            if (sInitialized) {
                return;
            }

            // Register VipServiceImpl
            ServiceManager.registerService(PlayerOverlayHost.class, new VipServiceImpl());

            sInitialized = true;
        }
    }
}
