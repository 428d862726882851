package com.alvabex.tv.plugin.application.framework.service.manager;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;

/**
 * Looks services up through {@link PluginServiceLocator}, which registers a module's services on
 * first request.
 */
public final class ServiceManager {

    private ServiceManager() {
    }

    public static <T> T getService(Class<T> clazz) {
        return PluginServiceLocator.obtainService(clazz);
    }
}
