/*
 * Exposes the splash ad manager and whether an incentive ad is showing.
 */
package com.alvabex.tv.plugin.service.ad;

import com.alvabex.tv.plugin.service.ad.splash.ISplashAdManager;

public interface IAdService {

    ISplashAdManager getSplashAdManager();

    boolean isIncentiveAdShowing();
}
