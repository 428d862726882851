// Stand-in for the splash ad SDK's icon settings: the drawable ids for the back and detail keys.
package com.ss.android.ad.splash;

public class SplashIconConfig {
    private int backIcon;
    private int detailIcon;

    public SplashIconConfig(int backIcon, int detailIcon) {
        this.backIcon = backIcon;
        this.detailIcon = detailIcon;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public int getDetailIcon() {
        return detailIcon;
    }
}
