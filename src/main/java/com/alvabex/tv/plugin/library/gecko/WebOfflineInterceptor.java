/*
 * Answers web-view resource requests from offline bundles, returning null when no offline copy
 * applies so the caller loads from the network. A single WebOffline engine is built lazily from
 * WebOfflineBundleManager's directory and URL patterns, then reused for every request.
 */
package com.alvabex.tv.plugin.library.gecko;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.common.utility.Logger;
import com.bytedance.falconx.WebOffline;
import com.bytedance.falconx.WebOfflineConfig;
import com.bytedance.falconx.statistic.IStatisticMonitor;
import com.bytedance.geckox.logger.GeckoLogger;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.ss.android.common.applog.TeaAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebOfflineInterceptor {
    /**
     * Null until built; it also stays null while Gecko is disabled, so the build is retried on
     * each request and starts working once the setting turns on.
     */
    private static WebOffline webOffline;

    private static WebOffline getWebOffline() {
        if (webOffline == null) {
            WebOfflineBundleManager manager = WebOfflineBundleManager.getInstance();
            if (manager != null && manager.isGeckoEnabled()) {
                List<Uri> cacheDirs = new ArrayList<>();
                // getOfflineDir is called only here, at build time, so any cleanup of the old
                // external folder happens when the engine is first built.
                cacheDirs.add(Uri.fromFile(new File(manager.getOfflineDir())));
                WebOfflineConfig config = new WebOfflineConfig.Builder(AbsPluginApplication.getInst())
                        .needServerMonitor(false)
                        .accessKey(GeckoEnvHelper.getGeckoKey())
                        .cacheDirs(cacheDirs)
                        .appVersion(HostApplicationUtils.getVersion())
                        .region("CN")
                        .deviceId(TeaAgent.getServerDeviceId())
                        .host("offline-resource.example")
                        .cachePrefix(manager.getUrlPatterns())
                        .statisticMonitor(new IStatisticMonitor() {
                            // Statistics from the engine are forwarded to the app event log under
                            // the engine's key.
                            @Override
                            public void upload(String key, JSONObject jsonObject) {
                                AppLogCompat.onEventV3(key, jsonObject);
                            }
                        })
                        .build();

                webOffline = new WebOffline(config);
            } else {
                webOffline = null;
            }

        }
        return webOffline;
    }

    public static WebResourceResponse interceptRequest(String url) {
        // Empty or null URLs return null before the engine is touched, so they never trigger the
        // lazy build.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebOffline webOffline = getWebOffline();
        if (webOffline != null) {
            // No WebView is passed; only the URL is supplied for the lookup.
            WebResourceResponse resourceResponse = webOffline.shouldInterceptRequest(null, url);
            if (resourceResponse != null) {
                logDebug("shouldInterceptRequest , 成功拦截到url , 并使用离线资源 , url = " + url);
                return resourceResponse;
            }
        }
        logDebug("shouldInterceptRequest , 未成功拦截到url , 没有匹配到离线资源, 准备走正常网络请求 , url = " + url);
        return null;
    }

    private static void logDebug(String string) {
        // Debug lines are emitted only when Gecko's logger is in debug mode.
        if (GeckoLogger.isDebug()) {
            Logger.d("WebOfflineUtil", string);
        }
    }
}
