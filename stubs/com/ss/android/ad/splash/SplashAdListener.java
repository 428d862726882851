// Stand-in for the splash ad SDK's ad display listener.
package com.ss.android.ad.splash;

import android.view.View;

public interface SplashAdListener {
    void onAdShow(View view, SplashAdDisplayInfo info);

    void onAdSkip(View view);

    void onAdLog(long adType, String logExtra);
}
