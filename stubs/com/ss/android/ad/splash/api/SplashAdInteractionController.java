// Stand-in for the splash ad SDK's interaction controller: forwards ad actions to the host's listener.
package com.ss.android.ad.splash.api;

import com.ss.android.ad.splash.SplashAdActionListener;

public interface SplashAdInteractionController {
    void setActionListener(SplashAdActionListener listener);
}
