/*
 * Host contract that tests whether it accepts a WebView, attaches to a page context and reports
 * whether it is active.
 */
package com.bytedance.sdk.bytebridge.web.entry;

import android.webkit.WebView;

import com.bytedance.sdk.bytebridge.web.page.PageContext;

public interface WebBridgeHost {
    boolean accepts(WebView webView);

    void attach(PageContext pageContext);

    boolean isActive();
}
