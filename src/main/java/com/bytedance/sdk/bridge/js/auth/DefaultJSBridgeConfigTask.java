/*
 * Fetches a page's bridge permission lists from a config endpoint and hands the outcome to the
 * supplied result handler. requestConfig builds a Retrofit service and enqueues the request with
 * the given query map. On a reply, a successful body's "call", "info" and "event" string arrays
 * are parsed into a JSConfigItem; every other outcome resolves the handler with null. Each outcome
 * also reports a BridgeMonitor event with its own status (0 success, 3 unusable body, 2 transport
 * failure, 1 synchronous error) and the milliseconds elapsed since startTime.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.auth.privilege.BridgeConfigTask;
import com.bytedance.sdk.bridge.js.util.StringUtil;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJSBridgeConfigTask extends JSBridgeConfigTask {

  private static final String TAG = DefaultJSBridgeConfigTask.class.getSimpleName();

  @Override
  protected void requestConfig(Map<String, String> queryParam,
      final BridgeConfigTask.ConfigResultHandler<String, JSConfigItem> resultHandler) {
    // Taken before the service is built, so every reported cost covers setup, enqueue and network
    // time; it is final so the anonymous callback can read it.
    final long startTime = System.currentTimeMillis();
    try {
      ConfigRequestApi api = RetrofitUtils
          .createOkService("https://config-host.example", ConfigRequestApi.class);
      api.getConfig(queryParam).enqueue(new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, SsResponse<String> response) {
          String body = response.body();
          // An empty body, a body that is not JSON (its JSONException is swallowed), a "message"
          // other than "success" or a missing "data" object all fall through to the null result
          // below.
          if (!StringUtil.isEmpty(body)) {
            try {
              JSONObject jsonObject = new JSONObject(body);
              if (isSuccessResponse(jsonObject)) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                  JSConfigItem configItem = new JSConfigItem();
                  // A missing array leaves the item's list as JSConfigItem created it; only
                  // non-empty strings are appended.
                  parseStringArray(dataObject.optJSONArray("call"), configItem.callList);
                  parseStringArray(dataObject.optJSONArray("info"), configItem.infoList);
                  parseStringArray(dataObject.optJSONArray("event"), configItem.eventList);
                  resultHandler.doResult(configItem);

                  JSONObject extra = new JSONObject();
                  JsonUtils.optPut(extra, "config_success_time_cost", System.currentTimeMillis() - startTime);
                  JSONObject category = new JSONObject();
                  JsonUtils.optPut(category, "error_msg", "config success");
                  BridgeMonitor.INSTANCE.monitorEvent(0, "requestConfig", extra , category);
                  // Without this return, the code below would also resolve the handler with null
                  // and log a failure.
                  return;
                }
              }
            } catch (JSONException e) {
            }
          }
          resultHandler.doResult(null);

          JSONObject extra = new JSONObject();
          JsonUtils.optPut(extra, "config_failure_time_cost", System.currentTimeMillis() - startTime);
          JSONObject category = new JSONObject();
          JsonUtils.optPut(category, "error_msg", "config success empty");
          BridgeMonitor.INSTANCE.monitorEvent(3, "requestConfig", extra , category);
        }

        @Override
        public void onFailure(Call<String> call, Throwable throwable) {
          // Transport errors give the same null result as an unusable body; only the monitor
          // status and error_code tell them apart.
          resultHandler.doResult(null);

          JSONObject extra = new JSONObject();
          JsonUtils.optPut(extra, "config_failure_time_cost", System.currentTimeMillis() - startTime);
          JSONObject category = new JSONObject();
          JsonUtils.optPut(category, "error_msg", "config_failure: " + throwable.getMessage());
          JsonUtils.optPut(category, "error_code", 2);
          JsonUtils.optPut(category, "event_type", "requestConfig");
          BridgeMonitor.INSTANCE.monitorEvent(2, "requestConfig", extra , category);
        }
      });
    } catch (Throwable t) {
      // Covers synchronous failures while building the service or enqueuing; in this path the
      // handler is resolved with null.
      Logger.INSTANCE.e(TAG, "config请求异常: " + t.getMessage());
      resultHandler.doResult(null);
      JSONObject extra = new JSONObject();
      JsonUtils.optPut(extra, "config_error_time_cost", System.currentTimeMillis() - startTime);
      JSONObject category = new JSONObject();
      JsonUtils.optPut(category, "error_msg", "config请求异常: " + t.getMessage());
      JsonUtils.optPut(category, "error_code", 1);
      JsonUtils.optPut(category, "event_type", "requestConfig");
      BridgeMonitor.INSTANCE.monitorEvent(1, "requestConfig", extra , category);
    }
  }

  /**
   * Appends each non-empty string of array to target in order, keeping duplicates and any existing
   * contents; a null array or target makes it a no-op. Example: ["a", "", "b.c"] adds "a" and
   * "b.c".
   */
  static void parseStringArray(JSONArray array, List<String> target) {
    if (array != null && target != null) {
      for (int i = 0, len = array.length(); i < len; i++) {
        String str = array.optString(i);
        if (!StringUtils.isEmpty(str)) {
          target.add(str);
        }
      }
    }
  }

  /**
   * A missing "message" reads as the empty string and counts as failure; the match is exact and
   * case-sensitive, so "Success" fails.
   */
  static boolean isSuccessResponse(JSONObject jsonObject) {
    return jsonObject != null && "success".equals(jsonObject.optString("message"));
  }
}
