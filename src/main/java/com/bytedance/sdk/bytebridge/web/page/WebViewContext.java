/*
 * Bridge context for a web page that exposes its activity and URL and lets callers load URLs or
 * evaluate JavaScript with a result callback.
 */
package com.bytedance.sdk.bytebridge.web.page;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.bytedance.sdk.bytebridge.base.context.BaseContext;

public interface WebViewContext extends BaseContext {
    void evaluateJavascript(String str, ValueCallback<String> valueCallback);

    Activity getActivity();

    String getUrl();

    void loadUrl(String str);
}
