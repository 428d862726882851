/*
 * Answers whether a partner domain may call a bridge API, using the config items
 * JSBridgeConfigTask stores by page host, and starts the shared auth request on demand.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.text.TextUtils;

import com.bytedance.sdk.bridge.BridgeConfig;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.auth.privilege.BridgePrivilegeService;

import java.util.List;

public class JSBridgePrivilegeService extends BridgePrivilegeService<String, JSConfigItem> {

  private static final String TAG = JSBridgePrivilegeService.class.getSimpleName();

  @Override
  public boolean checkSafeList(String uri) {
    // No uri is safe-listed here, so every check relies on the stored config.
    return false;
  }

  @Override
  public boolean checkConfig(String partnerDomain, String apiName) {
    boolean result = false;
    JSConfigItem configItem = JSBridgeConfigTask.configItems.get(partnerDomain);
    if (configItem != null) {
      // An API listed only under "info" is refused, and so is any API from a domain with no stored
      // item.
      result = configItem.callList.contains(apiName) || configItem.eventList.contains(apiName);

      BridgeConfig config = BridgeManager.INSTANCE.getBridgeConfig();
      if (config != null && config.isIgnoreNameSpace()) {
        result = result || matchIgnoringNamespace(apiName, configItem.callList);
      }
    }
    return result;
  }

  @Override
  public void requestAuthApi() {
    JsBridgeRequestAuthTask.getInstance().requestAuth();
  }

  /**
   * Matches apiName against the last dot-separated segment of entries that contain at least one
   * dot. Example: "app.share" matches "share", while a plain "share" entry is skipped here.
   */
  private boolean matchIgnoringNamespace(String apiName, List<String> list) {
    try {
      for (int i = 0; i < list.size(); i++) {
        String[] strings = list.get(i).split("\\.");
        if (strings != null && strings.length > 1
            && TextUtils.equals(strings[strings.length - 1], apiName)) {
          return true;
        }
      }
    } catch (RuntimeException e) {
      Logger.INSTANCE.d(TAG, e.getMessage());
    }
    return false;
  }
}
