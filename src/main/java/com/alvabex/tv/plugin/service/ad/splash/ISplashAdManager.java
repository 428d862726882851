/*
 * Starts the splash ad flow through its one start call.
 */
package com.alvabex.tv.plugin.service.ad.splash;

public interface ISplashAdManager {

    void start();
}
