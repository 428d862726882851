// Stand-in for the operator order SDK's web page binder for one operator: there is no operator billing here.
package com.belvito.binder;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class JsydWebBinder extends WebBinder {
    public JsydWebBinder(Activity activity, WebView gifWebView, View errorView) {
        super(activity, gifWebView, errorView);
    }
}
