/*
 * Implements the "config" and "app.config" bridge methods, which tell a web page which bridge APIs
 * its client id may use. checkClientConfig decides the answer. It returns true after filling
 * resultData with code 0 (no client id, no page uri, an unparseable host, a non-HTTP page or no
 * config task) or code 1 (a safe-listed page, or a config the task returns at once). It returns
 * false when the task gives no result, and then config sends no reply itself;
 * JSConfigResultHandler replies when the task calls its doResult.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.auth.privilege.AbsAuthenticateModule;
import com.bytedance.sdk.bridge.auth.privilege.BridgeConfigTask;
import com.bytedance.sdk.bridge.auth.privilege.BridgePrivilegeService;
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;
import com.bytedance.sdk.bridge.js.util.StringUtil;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook;
import com.alvabex.tv.plugin.utils.ChannelUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSAuthenticateModuleImpl extends AbsAuthenticateModule<String, JSConfigItem> {

  public static final String KEY_CODE = "code";

  public JSAuthenticateModuleImpl() {
    super(new DefaultJSBridgeConfigTask());
  }

  public JSAuthenticateModuleImpl(BridgeConfigTask<String, JSConfigItem> configTask) {
    super(configTask);
  }

  @Override
  @BridgeMethod(value = "config", privilege = "public")
  public void config(@BridgeContext IBridgeContext iBridgeContext,
      @BridgeParam("__all_params__") JSONObject jsonParams) {
    JSONObject resultData = new JSONObject();
    try {
      // A context that is not a JsBridgeContext gets no reply from this method, and neither does a
      // false result.
      if (iBridgeContext != null && iBridgeContext instanceof JsBridgeContext && checkClientConfig(
          (JsBridgeContext) iBridgeContext, jsonParams, resultData)) {
        iBridgeContext.callback(
            BridgeResult.Companion.createSuccessResult(resultData, "success"));
      }
    } catch (Exception e) {
      // A JSONException from resultData.put, or any runtime error, ends here as an error result
      // carrying whatever resultData held so far.
      iBridgeContext.callback(BridgeResult.Companion.createErrorResult("error", resultData));
    }
  }

  /**
   * Returns plain Uri.getHost() on SDK 29 and later, or when needsUriHostWorkaround() is false;
   * otherwise it reads the host field by reflection.
   */
  private static String getUriHost(Uri uri) {
    if(!ChannelUtils.needsUriHostWorkaround()) {
      return uri.getHost();
    }
    if (Build.VERSION.SDK_INT >= 29) {
      return uri.getHost();
    }
    try {
      // Read the cached host field directly and fill it in when it has not been parsed yet
      Field field = uri.getClass().getSuperclass().getDeclaredField("host");
      field.setAccessible(true);
      String host = (String)field.get(uri);
      // Only the "NOT CACHED" value is replaced, and the host from UriHostHook is written back
      // into the field on this Uri.
      if ("NOT CACHED".equals(host)) {
        host = UriHostHook.getHost(uri);
        field.set(uri, host);
      }
      return host;
    } catch (Exception e) {
      // Any reflection failure, such as a missing field, falls back to the public getter.
      return uri.getHost();
    }
  }

  @BridgeMethod(value = "app.config", privilege = "public")
  public void appConfig(@BridgeContext IBridgeContext iBridgeContext,
      @BridgeParam("__all_params__") JSONObject jsonParams) {
    config(iBridgeContext, jsonParams);
  }

  private boolean checkClientConfig(JsBridgeContext bridgeContext, JSONObject params,
      JSONObject resultData) throws JSONException {
    String clientId = null;

    if (params != null) {
      // "client_id" wins whenever the key exists, even with an empty value; "clientID" is read
      // only when "client_id" is absent. Example: {"client_id":"","clientID":"x"} gives an empty
      // id and code 0.
      if (params.has("client_id")) {
        clientId = params.optString("client_id");
      } else {
        clientId = params.optString("clientID");
      }
    }

    if (TextUtils.isEmpty(clientId)) {
      resultData.put(KEY_CODE, 0);
      return true;
    }

    String uri = bridgeContext.getUri();
    if (TextUtils.isEmpty(uri)) {
      resultData.put(KEY_CODE, 0);
      return true;
    }
    final String partnerDomain;
    try {
      partnerDomain = getUriHost(Uri.parse(uri));
    } catch (Exception e) {
      resultData.put(KEY_CODE, 0);
      return true;
    }

    final BridgePrivilegeService<String, JSConfigItem> privilegeService =
        JSBridgeAuthManager.INSTANCE.getPrivilegeService();

    // A safe-listed page gets code 1 with no call, info or event lists.
    if (privilegeService != null && privilegeService.checkSafeList(uri)) {
      resultData.put(KEY_CODE, 1);
      return true;
    }

    if (StringUtil.isHttpUrl(uri) && configTask != null) {
      Map<String, String> queryParams = new HashMap<>(2);
      queryParams.put("partner_domain", partnerDomain);
      queryParams.put("client_id", clientId);

      final JSConfigItem result = configTask.getConfig(uri, queryParams, new JSConfigResultHandler(bridgeContext));

      // A null result returns false whether or not an activity is present, here or after the check
      // below.
      if (result == null && bridgeContext.getActivity() != null) {
        return false;
      }

      if (result != null) {
        resultData.put("call", result.callList);
        resultData.put("info", result.infoList);
        resultData.put("event", result.eventList);
        resultData.put(KEY_CODE, 1);
        return true;
      }
      return false;
    }
    resultData.put(KEY_CODE, 0);
    return true;
  }

  /**
   * Turns the config task's result into the reply for a request that checkClientConfig deferred. A
   * null result gives an error result with an empty object; otherwise the reply holds the three
   * lists with code 1. The base class's doResult runs first.
   */
  private static class JSConfigResultHandler extends BridgeConfigTask.ConfigResultHandler<String, JSConfigItem> {

    private IBridgeContext bridgeContext;

    public JSConfigResultHandler(IBridgeContext bridgeContext) {
      this.bridgeContext = bridgeContext;
    }

    @Override
    public void doResult(JSConfigItem result) {
      super.doResult(result);
      if (bridgeContext != null) {
        if (result == null) {
          bridgeContext.callback(
              BridgeResult.Companion.createErrorResult("error", new JSONObject()));
        } else {
          // A failed put is ignored, and the success result still goes out with whatever fields
          // were set.
          JSONObject resultData = new JSONObject();
          try {
            resultData.put("call", result.callList);
            resultData.put("info", result.infoList);
            resultData.put("event", result.eventList);
            resultData.put(KEY_CODE, 1);
          } catch (JSONException e) {
          }
          bridgeContext.callback(BridgeResult.Companion.createSuccessResult(resultData, "success"));
        }
      }
    }
  }
}
