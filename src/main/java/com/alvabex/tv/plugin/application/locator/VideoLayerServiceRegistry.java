/*
 * Registers one DefaultLayerFactory under both PlayerComponentFactory and VoiceCommandService,
 * once per process, by double-checked locking on this class.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.alvabex.tv.plugin.service.voice.VoiceCommandService;
import com.alvabex.tv.plugin.videolayer.factory.DefaultLayerFactory;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * A public class whose register is package-private, so only code in this package can run it.
 */
public class VideoLayerServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register video layer-related services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (VideoLayerServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register DefaultLayerFactory; it also answers the event layer's voice command
            DefaultLayerFactory factory = new DefaultLayerFactory();
            ServiceManager.registerService(PlayerComponentFactory.class, factory);
            ServiceManager.registerService(VoiceCommandService.class, factory);

            // Set after both registrations, so a throw from the second leaves the flag false and a
            // later call registers both again.
            sInitialized = true;
        }
    }
}
