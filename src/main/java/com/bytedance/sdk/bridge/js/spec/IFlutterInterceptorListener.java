/*
 * Contract a JS bridge uses to spot Flutter web views and, when intercepting, hand bridge calls
 * over asynchronously via call or synchronously via callSync.
 */
package com.bytedance.sdk.bridge.js.spec;

import android.webkit.WebView;

import com.bytedance.sdk.bridge.model.BridgeResult;

import org.json.JSONObject;

public interface IFlutterInterceptorListener {
    boolean isFlutterWebView(WebView webView);

    boolean isInterceptor();

    void call(String method, JSONObject jsonObject, JsBridgeContext context);

    @kotlin.Deprecated(message = "暂时性，如果 flutter 后续支持同步消息传输，就可以 work 了")
    BridgeResult callSync(String method, JSONObject jsonObject, JsBridgeContext context);
}
