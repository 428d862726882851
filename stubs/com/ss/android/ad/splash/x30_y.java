// Stand-in for the splash ad SDK's (obfuscated) image loader hook: the host loads splash images into views.
package com.ss.android.ad.splash;

import android.widget.ImageView;

public interface x30_y {
    void a(ImageView target, String url, int imageLoadType, x30_p callback);

    void a(ImageView target, String url, int imageLoadType, String extra, x30_p callback);
}
