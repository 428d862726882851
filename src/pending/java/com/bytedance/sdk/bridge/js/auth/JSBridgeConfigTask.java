package com.bytedance.sdk.bridge.js.auth;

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
  protected void putConfigItem(String configKey, JSConfigItem configItem) {
    configItems.put(configKey, configItem);
  }
}
