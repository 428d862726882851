/*
 * Shows a web page on a TV inside a scene. The view setup builds the WebView and ties a loading
 * animation to page start and finish through an ErrorHandlingWebViewClient subclass. It then hands
 * the WebView to the JS bridge and loads a URL read from the host activity's intent extras or from
 * the scene arguments. Back presses walk the WebView history before the scene gives them up.
 * reloadAndClearHistory lets the activity reuse the scene for a new intent. In debug mode the URL
 * can be rewritten to a test host and sent with environment headers.
 */
package com.alvabex.tv.plugin.browser.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.scene.navigation.OnBackPressedListener;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.browser.jsbridge.helper.JsBridgeUrlChecker;
import com.alvabex.tv.plugin.browser.jsbridge.init.BridgeSdkInitializer;
import com.alvabex.tv.plugin.browser.web.client.ErrorHandlingWebViewClient;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.common.ui.AppWebView;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.scene.TvBaseScene;
import com.ss.android.common.applog.AppLog;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BrowserScene extends TvBaseScene implements OnBackPressedListener {

    private AppWebView webView;
    /**
     * Stays null when the layout has no loading stub.
     */
    AnimationController loadingView;
    private TextView debugInfoView;
    private ErrorHandlingWebViewClient webClient;

    /**
     * Holds the last URL resolved by loadUrl, starting empty, and is shown in the debug overlay.
     */
    private String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_browser_scene, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup contentView = findViewById(R.id.browser_root_view);
        webView = findViewById(R.id.tv_app_web_view);
        ViewStub loadingStub = findViewById(R.id.lottie_loading_stub);
        if (loadingStub != null) {
            loadingView = LoadingViewFactory.inflateLoading(loadingStub, 14f, 90f);
        }
        if (loadingView != null) {
            loadingView.setAnimationX(R.raw.lottie_loading);
            loadingView.loopX(true);
        }
        // set the webview background color transparent
        webView.setBackgroundColor(2);
        WebSettingsBuilder
                .create(getActivity())
                .setHardwareAccelerated(true)
                .apply(webView);
        // Each override calls super first, so the base client updates its error code and loading
        // flag before the animation changes.
        webClient = new ErrorHandlingWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
                loadingView.playAnimationX();
                UIUtils.setViewVisibility((View) loadingView, View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                loadingView.cancelAnimationX();
                UIUtils.setViewVisibility((View) loadingView, View.GONE);
            }
        };
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (PluginSettings.inst().mDisableWebViewVideoPoster.enable()) {
                    // When the setting is on, a single RGB_565 pixel replaces the WebView's
                    // default video poster.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                }
                return super.getDefaultVideoPoster();
            }
        });
        // The bridge service is registered and the WebView delegated before loadUrl, so the bridge
        // is attached before the first page starts.
        BridgeSdkInitializer.registerService();
        JsBridgeManager.INSTANCE.delegateWebView(webView, webClient, getLifecycle());
        loadUrl();

        if (getNavigationScene() != null) {
            // Back presses reach onBackPressed below only through this registration, which is
            // skipped when the scene has no navigation scene.
            getNavigationScene().addOnBackPressedListener(this, this);
        }

        // The overlay TextView is created once and added to the root view. It shows the URL, host
        // version, plugin version code and Android release.
        if (PluginSettings.inst().mH5DebugInfoEnable.enable() && DebugUtils.isDebugMode()) {
            if (debugInfoView == null) {
                debugInfoView = new TextView(getSceneContext());
                debugInfoView.setWidth(-2);
                debugInfoView.setHeight(-2);
                debugInfoView.setTextSize(8);
                debugInfoView.setTextColor(getResources().getColor(R.color.white_90));
                debugInfoView.setBackground(getResources().getDrawable(R.color.black_30));
                contentView.addView(debugInfoView);
            }
            UIUtils.setViewVisibility(debugInfoView, View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            builder.append("常规WebView： ");
            builder.append("URL: ");
            builder.append(this.url);
            builder.append(" 版本号");
            builder.append(HostApplicationUtils.getVersion());
            builder.append(" 插件版本：");
            builder.append(AbsPluginApplication.getInst().getPluginVersionCode());
            builder.append(" 安卓版本:");
            builder.append(android.os.Build.VERSION.RELEASE);
            debugInfoView.setText(builder);
        } else {
            UIUtils.setViewVisibility(debugInfoView, View.GONE);
        }
    }

    /**
     * Reads extras from the BrowserActivity intent, or else the scene arguments. With no bundle at
     * all it returns "" and leaves the url field unchanged. With a bundle but no url, nothing
     * loads and that null or empty value is stored. The optional flags run in a fixed order:
     * fix_host renames the host, add_params appends common params and play_param only for URLs the
     * bridge checker accepts, then force_https upgrades the scheme.
     */
    private String loadUrl() {
        Activity activity = getActivity();
        Bundle bundle = null;
        if (activity instanceof BrowserActivity) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
            }
        }
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle == null) {
            return "";
        }

        String url = bundle.getString("url");
        if (!TextUtils.isEmpty(url)) {
            boolean fixHost = bundle.getBoolean("fix_host", false);
            boolean addParams = bundle.getBoolean("add_params", false);
            boolean forceHttps = bundle.getBoolean("force_https", false);

            if (fixHost) {
                url = NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(), url);
            }

            if (addParams) {
                if (JsBridgeUrlChecker.isSafeUrl(url)) {
                    url = AppLog.addCommonParams(url, false);
                    UrlBuilder urlBuilder = new UrlBuilder(url);
                    urlBuilder.addParam("play_param", PlayerUrlParams.buildPlayParam());
                    url = urlBuilder.build();
                }
            }

            if (forceHttps) {
                url = url.replaceFirst("^http://", "https://");
            }
            if (webView != null) {
                if (DebugUtils.isDebugMode()) {
                    if (XGBoeProxyHelper.isEnabled()) {
                        // This runs after force_https, so toBoeUrl turns any https URL back into
                        // http.
                        url = toBoeUrl(url);
                    }
                    Map<String, String> headers = new HashMap<>();
                    // Headers are added only when an environment name is set. The literal "empty"
                    // still gets the Ppe or Boe header, but no X-Tt-Env.
                    if (!TextUtils.isEmpty(XGBoeProxyHelper.getEnv())) {
                        if (XGBoeProxyHelper.isUsePPE()) {
                            headers.put("X-Use-Ppe", "1");
                        } else {
                            headers.put("X-Use-Boe", "1");
                        }
                        if (!"empty".equals(XGBoeProxyHelper.getEnv())) {
                            headers.put("X-Tt-Env", XGBoeProxyHelper.getEnv());
                        }
                    }
                    webView.loadUrl(url, headers);
                } else {
                    webView.loadUrl(url);
                }
            }
        }
        // The field is updated even when webView is null, so the overlay shows what would have
        // been loaded.
        this.url = url;
        return url;
    }

    /**
     * Loads the current intent's URL, then clears WebView history one second later. Because of the
     * delay, the clear runs after the new load has started, so back navigation no longer reaches
     * pages from the earlier intent.
     */
    public void reloadAndClearHistory() {
        loadUrl();
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearHistory();
            }
        }, 1000);
    }

    /**
     * 清除历史记录
     */
    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading about:blank stops the current page before the reference is dropped. Nulling
        // webView makes onBackPressed and clearHistory skip it afterwards.
        if (webView != null) {
            // 页面销毁之前加载一个空页面
            webView.loadUrl("about:blank");
            webView = null;
        }
        if (webClient != null) {
            // Detaches any error view from the WebView's parent before the client is released.
            webClient.hideErrorView();
            webClient = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume back while the WebView has history; false leaves the back press
        // to the navigation.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static String toBoeUrl(String url) {
        if (url == null) {
            return null;
        }
        boolean isBoeUrl = url.contains("boe.test-env.example");
        if (url.startsWith("https")) {
            url = "http" + url.substring("https".length());
        }
        if (url.indexOf("http") == 0 && !isBoeUrl) {
            try {
                URL convertUrl = new URL(url);
                url = url.replace(convertUrl.getHost(), "boe.test-env.example");
            } catch (Exception e) {
            }
        }
        return url;
    }

}
