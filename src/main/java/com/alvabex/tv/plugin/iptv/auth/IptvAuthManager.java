package com.alvabex.tv.plugin.iptv.auth;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.service.auth.AuthService;

/**
 * Starts the operator authorisation at start-up, through the plug-in's AuthService; its answer is
 * kept and reported by that service.
 */
public final class IptvAuthManager {

    private static final IptvAuthManager INSTANCE = new IptvAuthManager();

    private volatile boolean started;

    private IptvAuthManager() {
    }

    public static IptvAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs once per process; later calls are ignored.
     */
    public synchronized void startAuth() {
        if (started) {
            return;
        }
        AuthService authService = PluginServiceLocator.obtainService(AuthService.class);
        if (authService == null) {
            return;
        }
        started = true;
        authService.startAuth(AbsPluginApplication.getInst(), authService.getVersion(), 0);
    }
}
