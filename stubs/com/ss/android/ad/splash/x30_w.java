// Stand-in for the splash ad SDK's (obfuscated) splash view factory; there is no ad, so no view is made.
package com.ss.android.ad.splash;

import android.content.Context;
import android.view.View;

public class x30_w {
    private SplashAdListener adListener;

    public void setAdListener(SplashAdListener listener) {
        this.adListener = listener;
    }

    /** The splash ad view; null, as the stand-in has no ad to show. */
    public View createView(Context context) {
        return null;
    }
}
