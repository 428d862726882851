/*
 * Swaps the WebView for a retry ErrorView when loading fails, and brings the WebView back when a
 * later load finishes with no error recorded. showErrorView sets errorCode; onPageStarted and the
 * retry button reset it; onPageFinished checks it. The error view is created lazily and added to
 * the WebView's parent using the WebView's layout params. Subclasses must call super in the page
 * callbacks to keep this state right. Requests can also be answered from an offline bundle.
 */
package com.alvabex.tv.plugin.browser.web.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.gecko.WebOfflineBundleManager;
import com.alvabex.tv.plugin.library.gecko.WebOfflineInterceptor;
import com.alvabex.utility.GlobalHandler;

public abstract class ErrorHandlingWebViewClient extends WebViewClient {

    /**
     * errorCode 0 means no error has been seen for the current load.
     */
    ErrorView errorView;
    int errorCode;
    private boolean loading;
    /**
     * Read once in the constructor, so a later change affects only clients created after it.
     */
    private final boolean geckoEnabled;

    public ErrorHandlingWebViewClient() {
        geckoEnabled = WebOfflineBundleManager.getInstance().isGeckoEnabled();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // While loading is set, repeated starts within one load do not clear errorCode; only the
        // first start after a finish resets it.
        if (loading) {
            return;
        }
        errorCode = 0;
        loading = true;
    }

    @Override
    public void onPageFinished(final WebView webView, final String url) {
        loading = false;
        // The error view is hidden only if no error was recorded during this load. For example, a
        // failed load sets errorCode to a non-zero code, and its finish leaves the error view
        // showing.
        if (errorView != null && errorCode == 0) {
            hideErrorView();
            // Posted to the main handler, so the WebView becomes visible after the current
            // callback returns.
            GlobalHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        showErrorView(webView, errorCode, description, failingUrl);
    }

    private void showErrorView(final WebView webView, int code, String description, String failingUrl) {
        if (webView == null || webView.getContext() == null) {
            return;
        }
        // 不重复show，避免对View树多次add
        if (code == this.errorCode && (errorView != null && errorView.getParent() != null)) {
            return;
        }
        Context context = webView.getContext();
        if (errorView == null) {
            errorView = new ErrorView(context);
            errorView.setEmptyContent(R.drawable.retry, R.string.err_network_load);
            errorView.setRetryText("重新加载");
            errorView.setOnRetryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reset before reload, so a successful retry's onPageFinished hides the error
                    // view.
                    errorCode = 0;
                    webView.reload();
                }
            });
            errorView.setTranslationY(getErrorTranslationY());
        }

        if (errorView.getParent() == null) {
            if (errorView.getLayoutParams() == null) {
                // The copied layout params give the error view the same size as the WebView. The
                // WebView's parent must be a ViewGroup for the cast below.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(webView.getLayoutParams());
                errorView.setLayoutParams(layoutParams);
            }
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            viewGroup.addView(errorView);
        }
        this.errorCode = code;
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.requestFocus();
        // Logs one page_error event each time the error view is shown or updated.
        AppLogCompat.onEventV3("page_error");
    }

    /**
     * Keeps the instance for reuse. Removing it from its parent makes the next showErrorView add
     * it again.
     */
    public void hideErrorView() {
        if (errorView == null) {
            return;
        }
        errorView.setVisibility(View.GONE);
        ViewParent parent = errorView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(errorView);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (geckoEnabled) {
            // A null response falls back to the normal network load.
            WebResourceResponse response = WebOfflineInterceptor.interceptRequest(url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Subclass hook for a vertical offset, applied once when the error view is created.
     */
    protected int getErrorTranslationY() {
        return 0;
    }
}
