package com.bytedance.sdk.bridge.js.spec;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

/**
 * The page a script call came from; its answer goes back to that page under the call's id.
 */
public class JsBridgeContext implements IBridgeContext {

    private final WebView webView;
    private final String callbackId;

    public JsBridgeContext(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /** The address of the page that made the call, or null without a page. */
    public String getUri() {
        return webView == null ? null : webView.getUrl();
    }

    @Override
    public Activity getActivity() {
        Context context = webView == null ? null : webView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void callback(BridgeResult result) {
        if (result != null) {
            JsBridgeManager.INSTANCE.sendCallback(webView, callbackId, result.toJSON());
        }
    }
}
