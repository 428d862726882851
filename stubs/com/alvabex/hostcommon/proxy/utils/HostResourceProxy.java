// Stand-in for the host app's resource proxy: the host replaces no logos.
package com.alvabex.hostcommon.proxy.utils;

import android.graphics.drawable.Drawable;

public final class HostResourceProxy {
    private HostResourceProxy() {
    }

    public static Drawable getReplacedIptvLogo() {
        return null;
    }

    public static Drawable getReplacedAboutLogo() {
        return null;
    }
}
