/*
 * Binds one shared AdServiceImpl to two service keys, guarded by a volatile flag that is checked
 * before and after taking the class lock.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.ad.service.AdServiceImpl;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.IAdService;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * Registers AdServiceImpl as the AdService and the IAdService, at most once per process.
 */
class AdServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register advertisement service protocol
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (AdServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // A single instance backs both keys, so callers of AdService and IAdService reach the
            // same object and its state.
            AdServiceImpl adService = new AdServiceImpl();
            ServiceManager.registerService(AdService.class, adService);
            ServiceManager.registerService(IAdService.class, adService);

            sInitialized = true;
        }
    }
}
