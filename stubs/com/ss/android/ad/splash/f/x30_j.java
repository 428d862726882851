// Stand-in for the splash ad SDK's (obfuscated) url check.
package com.ss.android.ad.splash.f;

import android.text.TextUtils;

public final class x30_j {
    private x30_j() {
    }

    /** Whether the url is rejected (empty, or not http/https). */
    public static boolean a(String url) {
        return TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"));
    }
}
