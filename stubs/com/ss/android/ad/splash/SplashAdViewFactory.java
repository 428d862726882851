// Stand-in for the splash ad SDK's ad view factory.
package com.ss.android.ad.splash;

import android.content.Context;
import android.view.ViewGroup;

public interface SplashAdViewFactory {
    SplashAdViewFactory setActionListener(SplashAdActionListener actionListener);

    ViewGroup createView(Context context);
}
