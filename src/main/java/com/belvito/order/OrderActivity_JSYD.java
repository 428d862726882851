/*
 * Order screen variant: binds gifWebView and errorView to a JSYD web binder, then builds the order
 * controller on the inherited webView with that binder.
 */
package com.belvito.order;

import android.view.View;
import android.webkit.WebView;

import com.belvito.controller.OrderController;
import com.belvito.binder.JsydWebBinder;

public class OrderActivity_JSYD extends BaseOrderActivity {
    @Override
    protected void bindWebViews(WebView gifWebView, View errorView) {
        webViewBinder = new JsydWebBinder(this,gifWebView,errorView);
        orderController = new OrderController(this,webView,webViewBinder);
    }
}
