package com.alvabex.tv.plugin.application.locator;

import com.alvabex.android.tv.hostbase.service.IPluginService;
import com.alvabex.tv.plugin.application.service.PluginService;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * Registers the service the host calls into (its splash hands its activity to onSplashCreate) once.
 */
public class HostBaseServiceRegistry {

    private static volatile boolean sInitialized = false;

    public static synchronized void register() {
        if (sInitialized) {
            return;
        }
        ServiceManager.registerService(IPluginService.class, new PluginService());
        sInitialized = true;
    }
}
