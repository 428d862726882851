// Replacement for the platform SDK's HoneyCombV11Compat (WebSettings helpers).
package com.bytedance.common.util;

import android.webkit.WebSettings;

public final class HoneyCombV11Compat {
    private HoneyCombV11Compat() {
    }

    public static void setDisplayZoomControl(WebSettings settings, boolean show) {
        if (settings != null) {
            settings.setDisplayZoomControls(show);
        }
    }
}
