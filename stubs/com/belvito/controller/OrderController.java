// Stand-in for the operator order SDK's order controller: there is no operator billing here, so nothing is ever paid.
package com.belvito.controller;

import android.app.Activity;
import android.webkit.WebView;

import com.belvito.binder.WebBinder;

public class OrderController {
    private final Activity activity;
    private final WebView webView;
    private final WebBinder binder;

    public OrderController(Activity activity, WebView webView, WebBinder binder) {
        this.activity = activity;
        this.webView = webView;
        this.binder = binder;
        if (binder != null) {
            binder.showUnavailable();
        }
    }

    /** Whether the order was paid: never, here. */
    public boolean isPaid() {
        return false;
    }
}
