package com.bytedance.sdk.bridge.js.auth;

import android.webkit.WebView;

/**
 * Web view client plugin that asks for the bridge auth rules when a page starts loading, so the
 * rules are there before the page's first bridge call.
 */
public final class JSBridgeAuthWebViewClientPlugin {

    public static final JSBridgeAuthWebViewClientPlugin INSTANCE = new JSBridgeAuthWebViewClientPlugin();

    private JSBridgeAuthWebViewClientPlugin() {
    }

    public void onPageStarted(WebView view, String url) {
        JSBridgePrivilegeService service = JSBridgeAuthManager.INSTANCE.getPrivilegeService();
        if (service != null && url != null) {
            service.requestAuthApi();
        }
    }
}
