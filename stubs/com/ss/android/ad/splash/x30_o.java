// Stand-in for the splash ad SDK's (obfuscated) splash view options: scale types, icons and switches of the ad view.
package com.ss.android.ad.splash;

public class x30_o {
    private boolean flag;
    private int imageScaleType;
    private int videoScaleType;
    private x30_f icons;

    public x30_o d(boolean flag) {
        this.flag = flag;
        return this;
    }

    public x30_o e(int imageScaleType) {
        this.imageScaleType = imageScaleType;
        return this;
    }

    public x30_o a(x30_f icons) {
        this.icons = icons;
        return this;
    }

    public x30_o d(int videoScaleType) {
        this.videoScaleType = videoScaleType;
        return this;
    }
}
