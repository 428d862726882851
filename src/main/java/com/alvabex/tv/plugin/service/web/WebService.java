/*
 * Declares the web service: it creates a Scene for a URL, opens a URL from a Context, builds an
 * Intent, binds a WebView and its WebViewClient to a Lifecycle, and offers a release call.
 */
package com.alvabex.tv.plugin.service.web;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.scene.Scene;

public interface WebService {
    /**
     * 创建WebScene
     *
     * @param url 加载的链接
     * @return 创建的Scene
     */
    Scene createScene(String url);

    void openUrl(Context context, String url);

    Intent buildIntent(Context context);

    void bindWebView(WebView webView, WebViewClient webViewClient, Lifecycle lifecycle);

    void release();
}
