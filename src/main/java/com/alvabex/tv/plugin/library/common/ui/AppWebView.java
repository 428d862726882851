package com.alvabex.tv.plugin.library.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;

import java.util.Map;

/**
 * The plug-in's web view: focusable for the remote, with scripts, DOM storage and media playback
 * without a touch enabled, as the plug-in's web pages expect. A page of the API host loads with the API's scheme, as
 * the plug-in's other requests to that host do (a page forced to https stays on the host's own scheme).
 */
public class AppWebView extends WebView {

    public AppWebView(Context context) {
        this(context, null);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(withApiScheme(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(withApiScheme(url), additionalHttpHeaders);
    }

    private static String withApiScheme(String url) {
        String https = "https://" + NetHostProxyUtils.getHost() + "/";
        return url.startsWith(https) ? NetHostProxyUtils.getScheme() + url.substring("https".length()) : url;
    }
}
