// Stand-in for the operator order SDK's web page binder: there is no operator billing here, so it shows the error view.
package com.belvito.binder;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public abstract class WebBinder {
    protected final Activity activity;
    protected final WebView gifWebView;
    protected final View errorView;

    protected WebBinder(Activity activity, WebView gifWebView, View errorView) {
        this.activity = activity;
        this.gifWebView = gifWebView;
        this.errorView = errorView;
    }

    /** Shows the error view: the order page cannot be served. */
    public void showUnavailable() {
        if (gifWebView != null) {
            gifWebView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
