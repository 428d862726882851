package com.alvabex.tv.plugin.mine.backdrop;

import android.os.Build;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.video.VideoUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackUrlBuilder {
    public static String buildFeedbackUrl() {
        StringBuilder urlBuilder = new StringBuilder("https://");
        urlBuilder.append(TvConstants.getQRCodeUrlHost())
                .append("/h5/feedback");
        if (PluginSettings.inst().mFeedbackAllParams.enable()) {
            StringBuilder url = new StringBuilder(urlBuilder.toString());
            // The common parameters are written straight into the string, and the plugin info is
            // then appended after an ampersand.
            AppLog.appendCommonParams(url, false);
            String pluginInfo = HostApplicationUtils.getPluginInfo();
            url.append("&plugin=").append(pluginInfo);
            return url.toString();
        }
        String[] commonNeedKeys = new String[]{
                "aid", "iid", "device_id", "ac", "channel", "device_type", "device_brand",
                "os_api", "update_version_code", "os_version"
        };
        Map<String, String> commonParams = new HashMap<>();
        NetUtil.putCommonParams(commonParams, false);
        UrlBuilder builder = new UrlBuilder(urlBuilder.toString());
        for (String key : commonNeedKeys) {
            // A key that is missing from the common map is skipped, not added with an empty value.
            if (commonParams.containsKey(key)) {
                builder.addParam(key, commonParams.get(key));
            }
        }
        // If reading the version fails, the error is only logged and the URL is still returned
        // without app_version.
        try {
            builder.addParam("app_version", AppLog.getVersion(AbsPluginApplication.getInst()));
        } catch (Exception e) {
            Logger.d("FeedbackUtil", "get app_version error");
        }

        builder.addParam("hardware", Build.HARDWARE);
        builder.addParam("land_player_type", VideoUtils.getLandPlayerType());
        builder.addParam("port_player_type", VideoUtils.getPortPlayerType());
        return builder.build();
    }
}
