package com.alvabex.tv.plugin.application.framework.service.registry;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;

/**
 * Looks services up through {@link PluginServiceLocator}, which registers a module's services on
 * first request.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static <T> T get(Class<T> clazz) {
        return PluginServiceLocator.obtainService(clazz);
    }
}
