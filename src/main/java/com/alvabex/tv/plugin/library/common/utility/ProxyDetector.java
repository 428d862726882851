/*
 * Shows a one-time toast when an HTTP proxy is configured, and remembers in shared preferences
 * that it was shown so it stays hidden across restarts. Also extracts the log id from a network
 * response.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

public class ProxyDetector {
    private static boolean toastShown;

    public static String getLogId(SsResponse<String> ssResponse) {
        // Fixed fallback returned when the host's NetworkUtilsCompat lacks extractLogId and the
        // call throws NoSuchMethodError.
        String logId = "版本过低请升级至316版本及以上";
        try {
            logId = NetworkUtilsCompat.extractLogId(ssResponse);
        } catch (NoSuchMethodError ignored) {
        }
        return logId;
    }

    public static void showProxyToastIfNeeded() {
        // The shown flag is checked first, so proxy settings are not read once the toast has
        // appeared.
        if (!isProxyToastShown() && isProxyConfigured(AbsPluginApplication.getInst())) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.network_proxy_toast_hint);
            markProxyToastShown();
        }
    }

    private static boolean isProxyConfigured(Context context) {
        String host = null;
        int port = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                host = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A missing port becomes -1, and a non-numeric one throws, is caught and leaves
                // port at -1, so both report no proxy.
                port = Integer.parseInt(portStr == null ? "-1" : portStr);
            } else {
                host = Proxy.getHost(context);
                port = Proxy.getPort(context);
            }
        } catch (Throwable e) {
        }
        return !TextUtils.isEmpty(host) && port != -1;
    }

    private static boolean isProxyToastShown() {
        // Only a false value is re-read from preferences; once true it is kept in memory.
        if (!toastShown) {
            toastShown = SharedPrefHelper.getInstance().getBoolean("network_proxy", "network_proxy_already_toast", false);
        }
        return toastShown;
    }

    private static void markProxyToastShown() {
        toastShown = true;
        SharedPrefHelper.getInstance().putBoolean("network_proxy", "network_proxy_already_toast", true);
    }

}
