/*
 * Splash ad listener whose three callbacks do nothing, used wherever events must be accepted and
 * dropped.
 */
package com.alvabex.tv.plugin.ad.splash.realtime;

import android.view.View;

import com.ss.android.ad.splash.SplashAdDisplayInfo;
import com.ss.android.ad.splash.SplashAdListener;

class NoopSplashAdListener implements SplashAdListener
{
    @Override
    public void onAdLog(long l, String s)
    {
    }

    @Override
    public void onAdSkip(View view)
    {
    }

    @Override
    public void onAdShow(View view, SplashAdDisplayInfo adInfo)
    {
    }
}
