/*
 * Registers MineServiceImpl for this plugin's IMineService and MineFeedbackServiceProxy for the
 * tvbase module's interface of the same simple name, once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.mine.service.MineFeedbackServiceProxy;
import com.alvabex.tv.plugin.mine.service.MineServiceImpl;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.jupiter.builddependencies.dependency.ServiceManager;

class MineServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register mine-related services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (MineServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register mine service
            ServiceManager.registerService(IMineService.class, new MineServiceImpl());
            // Fully qualified because the imported IMineService is a different type, so the two
            // keys are distinct.
            ServiceManager.registerService(com.alvabex.tv.plugin.tvbase.modules.mine.IMineService.class, new MineFeedbackServiceProxy());

            // Set only after both registrations return.
            sInitialized = true;
        }
    }
}
