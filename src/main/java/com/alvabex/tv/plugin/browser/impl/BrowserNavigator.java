/*
 * Opens web pages in BrowserActivity, wraps them in a BrowserScene, and hands WebViews to the JS
 * bridge manager. Every entry that shows web content first calls isDeviceBlocked. When that
 * returns true, buildIntent and createScene return null and openUrl does nothing.
 */
package com.alvabex.tv.plugin.browser.impl;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.scene.Scene;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper;
import com.alvabex.tv.plugin.browser.jsbridge.helper.JsBridgeUrlChecker;
import com.alvabex.tv.plugin.browser.jsbridge.init.BridgeSdkInitializer;
import com.alvabex.tv.plugin.browser.web.BrowserActivity;
import com.alvabex.tv.plugin.browser.web.BrowserScene;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.service.web.WebService;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class BrowserNavigator implements WebService {

  @Override
  public Intent buildIntent(Context context) {
    if (context == null) return null;
    if (isDeviceBlocked()) return null;
    return new Intent(context, BrowserActivity.class);
  }

  @Override
  public void openUrl(Context context, String url) {
    if (context == null || url == null) return;
    if (isDeviceBlocked()) return;
    Intent intent = new Intent(context, BrowserActivity.class);
    // Only an http or https url is passed on, with the fix_host and add_params flags. Any other
    // url still opens the browser, just without a url extra.
    if (!TextUtils.isEmpty(url) && JsBridgeUrlChecker.isHttpUrl(url)) {
      intent.putExtra("url", url);
      intent.putExtra("fix_host", true);
      intent.putExtra("add_params", true);
    }
    context.startActivity(intent);
  }

  @Override
  public Scene createScene(String url) {
    // Unlike openUrl, the url goes into the arguments unchecked, even when it is null or not http.
    if (isDeviceBlocked()) return null;

    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putBoolean("fix_host", true);
    bundle.putBoolean("add_params", true);

    BrowserScene browserScene = new BrowserScene();
    browserScene.setArguments(bundle);
    return browserScene;
  }

  private boolean isDeviceBlocked() {
    String deviceModel = DeviceScoreHelper.getModel();
    // Matches on the end of the model string, so any model ending in one of these four values is
    // blocked, but only on this one channel.
    boolean blockAliStar = ChannelUtils.isChannel("alibaba")
        && (deviceModel.endsWith("zm_z31")
        || deviceModel.endsWith("rk3128")
        || deviceModel.endsWith("rk28_xx")
        || deviceModel.endsWith("vsoon_3128"));

    // Either condition blocks the page, and the centered toast is shown on every blocked call, not
    // just once.
    if (!blockAliStar && !PluginSettings.inst().mForbidWebView.enable()) return false;
    ToastUtils.showCenterToast(AbsPluginApplication.getInst(),
        "您的设备型号暂不支持进入该页面");
    return true;
  }

  @Override
  public void release() {
    BridgeSdkInitializer.registerService();
  }

  @Override
  public void bindWebView(WebView webView, WebViewClient webViewClient, Lifecycle lifecycle) {
    JsBridgeManager.INSTANCE.delegateWebView(webView, webViewClient, lifecycle);
  }
}
