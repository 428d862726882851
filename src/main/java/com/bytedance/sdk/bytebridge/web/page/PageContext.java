/*
 * Exposes a WebView to the bridge as a page: scripts, url reads and url loads all go through a
 * weak reference. Once the WebView has been collected, each method does nothing or returns null.
 * getPageUrl answers with the WebView's current url.
 */
package com.bytedance.sdk.bytebridge.web.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * The web page a bridge host serves, reached through its WebView, which is held weakly.
 */
public class PageContext implements WebViewContext, PageUrlProvider {

    private final WeakReference<WebView> webViewRef;

    public PageContext(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    public WebView getWebView() {
        return webViewRef.get();
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> valueCallback) {
        // The reference is read once into a local, so the view cannot be cleared between the null
        // check and the call.
        WebView webView = webViewRef.get();
        if (webView != null) {
            webView.evaluateJavascript(script, valueCallback);
        }
    }

    @Override
    public Activity getActivity() {
        WebView webView = webViewRef.get();
        Context context = webView == null ? null : webView.getContext();
        // Unwraps ContextWrapper layers until an Activity turns up. For example, a view built with
        // a themed wrapper around an activity resolves to that activity, while an application
        // context ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public String getUrl() {
        WebView webView = webViewRef.get();
        return webView == null ? null : webView.getUrl();
    }

    @Override
    public void loadUrl(String url) {
        WebView webView = webViewRef.get();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public String getPageUrl() {
        return getUrl();
    }
}
