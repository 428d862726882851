package com.alvabex.tv.plugin.ad.splash.realtime;

import android.view.View;

import com.ss.android.ad.splash.x30_l;
import com.ss.android.ad.splash.x30_r;

/**
 * Listener that ignores every callback, used where the splash API requires a listener but no
 * reaction is wanted.
 */
class NoopSplashAdListener implements x30_l
{
    @Override
    public void a(long l, String s)
    {
    }

    @Override
    public void a(View view)
    {
    }

    @Override
    public void a(View view, x30_r adInfo)
    {
    }
}
