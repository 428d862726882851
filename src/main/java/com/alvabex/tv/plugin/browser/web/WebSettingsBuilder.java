/*
 * Holds WebView setting flags with defaults and writes them in a single apply call. Only hardware
 * acceleration can be changed through the builder; the other flags keep their defaults. The
 * context is held weakly. apply does nothing when the WebView is null, the context has been
 * collected, or the WebView returns no settings.
 */
package com.alvabex.tv.plugin.browser.web;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.common.util.HoneyCombV11Compat;
import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;

public class WebSettingsBuilder {
    /**
     * Defaults used by apply; hardwareAccelerated is the only flag with a setter.
     */
    private boolean javaScriptEnabled = true;
    private boolean zoomEnabled = false;
    private boolean useWideViewPort = true;
    private boolean domStorageEnabled = true;
    private boolean allowFileAccess = true;
    private boolean loadImages = true;
    private boolean hardwareAccelerated = true;

    private WeakReference<Context> context;

    private WebSettingsBuilder(Context context) {
        this.context = new WeakReference<>(context);
    }

    public static WebSettingsBuilder create(Context context) {
        return new WebSettingsBuilder(context);
    }

    public WebSettingsBuilder setHardwareAccelerated(boolean hardwareAccelerated) {
        this.hardwareAccelerated = hardwareAccelerated;
        return this;
    }

    public void apply(WebView webview) {
        if (webview != null) {
            if (this.context.get() != null) {
                WebSettings settings = webview.getSettings();
                if (settings != null) {
                    try {
                        // The JavaScript and zoom calls are wrapped, so a throw there does not
                        // stop the remaining settings from being applied.
                        settings.setJavaScriptEnabled(this.javaScriptEnabled);
                    } catch (Throwable e) {
                        Logger.w("SSWebSettings", "setJavaScriptEnabled failed");
                    }

                    try {
                        if (this.zoomEnabled) {
                            settings.setSupportZoom(true);
                            settings.setBuiltInZoomControls(true);
                            HoneyCombV11Compat.setDisplayZoomControl(settings, false);
                        } else {
                            settings.setSupportZoom(false);
                        }
                    } catch (Throwable e) {
                    }

                    settings.setMediaPlaybackRequiresUserGesture(false);
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(this.useWideViewPort);
                    settings.setDomStorageEnabled(this.domStorageEnabled);
                    settings.setAllowFileAccess(this.allowFileAccess);
                    // The value is inverted: loadImages true means network images are not blocked.
                    settings.setBlockNetworkImage(!this.loadImages);
                    if (!this.hardwareAccelerated) {
                        try {
                            // 1 is View.LAYER_TYPE_SOFTWARE, so turning acceleration off renders
                            // this WebView in software. When acceleration is on, the layer type is
                            // left as it is.
                            ViewCompat.setLayerType(webview, 1, null);
                        } catch (Throwable e) {
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW. Both calls need API 21,
                        // hence the version check.
                        settings.setMixedContentMode(0);
                        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
                    }
                }
            }
        }
    }
}
