package com.alvabex.tv.plugin.library.common.utility;

import android.graphics.drawable.Drawable;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;

/**
 * Logos of the status bar and the top layouts, by kind; the channel rules are LogoDrawableProvider's.
 */
public final class LogoDrawables {

    private LogoDrawables() {
    }

    public static Drawable getBestvLogo() {
        return AbsPluginApplication.getInst().getResources().getDrawable(R.drawable.logo_bestv_xsg_tv);
    }

    /** The channel's operator logo, or null when the channel has none. */
    public static Drawable getIptvLogo() {
        return LogoDrawableProvider.getTopLogo();
    }

    /** The channel's operator logo, or the default logo when the channel has none. */
    public static Drawable getFallbackLogo() {
        return LogoDrawableProvider.getTopLogoOrDefault();
    }
}
