package com.bytedance.sdk.bridge.js.auth;

import android.net.Uri;

import com.bytedance.sdk.bridge.auth.privilege.BridgeConfigTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JSBridgeConfigTask extends BridgeConfigTask<String, JSConfigItem> {

  /**
   * Shared across all config tasks and read by JSBridgePrivilegeService; the concurrent map allows
   * writes from network callbacks while other threads read.
   */
  public static final Map<String, JSConfigItem> configItems = new ConcurrentHashMap<>();

  @Override
  protected void applyConfig(String url, JSConfigItem configItem) {
    // Kept by the page's host, the partner domain JSBridgePrivilegeService looks it up by.
    String host = Uri.parse(url).getHost();
    if (host != null) {
      configItems.put(host, configItem);
    }
  }
}
