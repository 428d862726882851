/*
 * Registers DataAcquisitionServiceImpl as the IDataAcquisitionService with ServiceManager on the
 * first call.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.purchase.protocol.IDataAcquisitionService;
import com.alvabex.tv.plugin.purchase.auth.DataAcquisitionServiceImpl;
import com.jupiter.builddependencies.dependency.ServiceManager;

class PurchaseServiceRegistry {

    /**
     * Volatile, so the unlocked read sees the final write.
     */
    private static volatile boolean sInitialized = false;

    /**
     * Register purchase-related services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        // Only the first thread through this lock with the flag still false registers; the others
        // leave at the inner check.
        synchronized (PurchaseServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register IDataAcquisitionService
            ServiceManager.registerService(IDataAcquisitionService.class, new DataAcquisitionServiceImpl());

            sInitialized = true;
        }
    }
}
