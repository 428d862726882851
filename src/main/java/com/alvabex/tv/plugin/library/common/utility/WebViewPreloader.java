package com.alvabex.tv.plugin.library.common.utility;

import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

/**
 * Builds one WebView early, so the web engine is loaded before the first web page opens; the view
 * is dropped again when the home screen goes away.
 */
public final class WebViewPreloader {

    private static final String TAG = "WebViewPreloader";

    private static WebView sWebView;

    private WebViewPreloader() {
    }

    /** Runs on the main thread only; a second call keeps the first view. */
    public static void preInit() {
        if (Looper.myLooper() != Looper.getMainLooper() || sWebView != null) {
            return;
        }
        try {
            sWebView = new WebView(HostApplicationUtils.getApplication());
        } catch (Throwable t) {
            // No web engine on the device: nothing to warm up.
            Logger.e(TAG, "preInit failed: " + t);
            sWebView = null;
        }
    }

    public static void release() {
        WebView webView = sWebView;
        sWebView = null;
        if (webView != null) {
            try {
                webView.destroy();
            } catch (Throwable t) {
                Logger.e(TAG, "release failed: " + t);
            }
        }
    }
}
