package com.alvabex.tv.plugin.library.player.url;

import android.net.Uri;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.ss.android.common.applog.AppLog;

/**
 * Adds the parameters the plug-in's H5 pages read to a page url: the app's common parameters
 * (without repeating ones already there) and the plug-in's version info.
 */
public final class UrlBuilderUtils {

    private UrlBuilderUtils() {
    }

    public static String appendH5Params(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        AppLog.appendCommonParams(builder, true);
        String pluginInfo = HostApplicationUtils.getPluginInfo();
        if (!TextUtils.isEmpty(pluginInfo) && builder.indexOf("plugin=") < 0) {
            builder.append(builder.indexOf("?") >= 0 ? '&' : '?')
                    .append("plugin=").append(Uri.encode(pluginInfo));
        }
        return builder.toString();
    }
}
