// Stand-in for the splash ad SDK's interaction controller: keeps the host's action listener.
package com.ss.android.ad.splash.api;

import com.ss.android.ad.splash.SplashAdActionListener;

public class SplashAdInteractionControllerImpl implements SplashAdInteractionController {
    private SplashAdActionListener listener;

    @Override
    public void setActionListener(SplashAdActionListener listener) {
        this.listener = listener;
    }

    public SplashAdActionListener getActionListener() {
        return listener;
    }
}
