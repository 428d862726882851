// Stand-in for the operator order SDK's base order page: there is no operator billing here, so the page shows its error view and the order stays unpaid.
package com.belvito.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvito.binder.WebBinder;
import com.belvito.controller.OrderController;

public abstract class BaseOrderActivity extends Activity {
    protected WebView webView;
    protected WebBinder webViewBinder;
    protected OrderController orderController;

    /** Creates the operator's binder and order controller for the page's web views. */
    protected abstract void bindWebViews(WebView gifWebView, View errorView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        WebView gifWebView = new WebView(this);
        View errorView = new View(this);
        errorView.setVisibility(View.GONE);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(gifWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        bindWebViews(gifWebView, errorView);
        // Nothing is ever paid: the caller gets a cancelled result.
        setResult(orderController != null && orderController.isPaid() ? RESULT_OK : RESULT_CANCELED);
    }
}
