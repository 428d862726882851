/*
 * Base web view context that subclasses complete by supplying the underlying Android WebView.
 */
package com.bytedance.sdk.bytebridge.web.page.webview;

import android.webkit.WebView;

import com.bytedance.sdk.bytebridge.web.page.WebViewContext;

public abstract class AbstractWebViewContext implements WebViewContext {
    public abstract WebView getWebView();
}
