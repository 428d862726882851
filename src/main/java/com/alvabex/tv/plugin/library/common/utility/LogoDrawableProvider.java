/*
 * Picks logo drawables by distribution channel from plugin resources, falling back to a logo
 * supplied by the host. getTopLogo checks specific channels in order and may return null,
 * getTopLogoOrDefault replaces that null with a bundled default, and getAboutLogo returns a
 * transparent drawable for a set of channels.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alvabex.hostcommon.proxy.utils.HostResourceProxy;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class LogoDrawableProvider {

    public static Drawable getTopLogo() {
        if (ChannelUtils.isCurrentChannel("shenzhen_dvb")) {
            return AbsPluginApplication.getInst().getResources().getDrawable(R.drawable.replaced_top_logo_shenzhen_dvb);
        }

        if (ChannelUtils.isCurrentChannel("chongqing_dvbott")) {
            return AbsPluginApplication.getInst().getResources().getDrawable(R.drawable.replaced_top_logo_guangdian_wasu);
        }

        if (ChannelUtils.isCurrentChannel("heilongjiang_dvb")) {
            return AbsPluginApplication.getInst().getResources().getDrawable(R.drawable.replaced_top_logo_guangdian_bestv);
        }

        // 吉林、辽宁、福建渠道使用同一个首页logo
        if (ChannelUtils.isCurrentChannel("jilin_dvbott") || ChannelUtils.isCurrentChannel("liaoning_dvbott") || ChannelUtils.isCurrentChannel("wasu_fujian")) {
            return AbsPluginApplication.getInst().getResources().getDrawable(R.drawable.replaced_top_logo_guangdian);
        }

        // Hebei uses the same bundled drawable that getTopLogoOrDefault falls back to.
        if (ChannelUtils.isHebei()) {
            return AbsPluginApplication.getInst().getResources().getDrawable(R.drawable.logo_bestv_xsg_tv);
        } else {
            try {
                // An error from the host proxy is swallowed, so this returns null both when the
                // host has no replacement and when the call throws.
                return HostResourceProxy.getReplacedIptvLogo();
            } catch (Throwable e) {
                // ignore
            }
            return null;
        }
    }

    public static Drawable getTopLogoOrDefault() {
        Drawable drawable = getTopLogo();
        if (drawable != null) {
            return drawable;
        }
        // Reached when no channel matched and the host gave no logo, so callers get a drawable
        // rather than null.
        return AbsPluginApplication.getInst().getResources().getDrawable(R.drawable.logo_bestv_xsg_tv);
    }

    public static Drawable getAboutLogo() {
        // These are the same six channels that get their own top logos above; here they get no
        // visible logo.
        if (ChannelUtils.isCurrentChannel("heilongjiang_dvb") || ChannelUtils.isCurrentChannel("shenzhen_dvb") ||
                ChannelUtils.isCurrentChannel("wasu_fujian") || ChannelUtils.isCurrentChannel("jilin_dvbott") ||
                ChannelUtils.isCurrentChannel("chongqing_dvbott") || ChannelUtils.isCurrentChannel("liaoning_dvbott")
        ) {
            // about界面的logo不展示，使用透明色
            return new ColorDrawable();
        } else {
            try {
                // As with the top logo, a host failure yields null.
                return HostResourceProxy.getReplacedAboutLogo();
            } catch (Throwable e) {
                // ignore
            }
            return null;
        }
    }
}
