/*
 * Registers CastServiceImpl for ICastService and CastDeviceService for CastDeviceApi, once per
 * process, by double-checked locking.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.cast_sink.biz.service.CastDeviceService;
import com.alvabex.tv.plugin.cast_sink.biz.service.CastServiceImpl;
import com.alvabex.tv.plugin.service.cast.CastDeviceApi;
import com.alvabex.tv.plugin.service.cast.ICastService;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * A public class with a public register, so code outside this package can trigger cast
 * registration directly.
 */
public class CastServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register cast-related services
     */
    public static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (CastServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register ICastService implementation
            ServiceManager.registerService(ICastService.class, new CastServiceImpl());

            // Register CastDeviceApi implementation
            ServiceManager.registerService(CastDeviceApi.class, new CastDeviceService());

            // Set after both registrations, so a throw from either leaves registration retryable.
            sInitialized = true;
        }
    }
}
