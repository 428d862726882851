/*
 * Fetches the bridge auth rules from the configured auth host and stops asking after one success.
 * requestAuth checks two volatile flags: authSucceeded stops all further requests, and
 * authRequesting turns calls away while one is in flight. Each early return, callback and the
 * catch clear authRequesting, so a later call can retry. The POST body carries the app's common
 * parameters and a "_jsb_auth" channel query under the access key. The reply goes to
 * handleAuthResponse, which passes that key's package content to JsBridgeAuthManager. Only a
 * non-empty reply with status 0 sets authSucceeded.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.text.TextUtils;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.bridge.BridgeLazyConfig;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.auth.privilege.JsBridgeAuthManager;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeRequestAuthTask {

    static final String TAG = JsBridgeRequestAuthTask.class.getSimpleName();

    /**
     * Once true it stays true; no code here resets it.
     */
    volatile boolean authSucceeded;

    volatile boolean authRequesting;

    private JsBridgeRequestAuthTask() {
    }

    public void requestAuth() {
        if (authSucceeded) {
            // 已经成功获取到权限时，不需要重复发起请求
            return;
        }
        if (authRequesting) {
            // 正在请求的时候，不需要继续发起请求
            return;
        }
        // Set before the service lookups, so a second caller arriving during them is turned away.
        authRequesting = true;
        final long startTime = System.currentTimeMillis();
        try {
            BridgeService bridgeService = ServiceManager.getService(BridgeService.class);
            if (bridgeService == null) {
                // Cleared before each early return; leaving it set would block every later
                // request.
                authRequesting = false;
                Logger.INSTANCE.e(TAG, "bridgeService == null");
                return;
            }
            final BridgeLazyConfig bridgeLazyConfig = bridgeService.initBridgeLazyConfig();
            if (bridgeLazyConfig == null) {
                authRequesting = false;
                Logger.INSTANCE.e(TAG, "bridgeLazyConfig == null");
                return;
            }

            if (!JsBridgeAuthManager.getInstance().isNewAuthRequestEnable()) {
                // 如果权限列表关闭了，不再走key网络请求
                authRequesting = false;
                return;
            }

            final NewAuthRequestApi api = RetrofitUtils.createOkService(BridgeManager.INSTANCE.getBridgeConfig().getAuthHost(), NewAuthRequestApi.class);
            final String accessKey = bridgeLazyConfig.getAccessKey();

            // The resulting shape is {"common":{aid, app_version, device_id, "os":0},
            // "deployment":{accessKey:[{"local_version":0,"channel":"_jsb_auth"}]}}.
            JsonObject body = new JsonObject();
            JsonObject deployment = new JsonObject();
            JsonArray query = new JsonArray();
            JsonObject commonParams = new JsonObject();
            commonParams.addProperty("aid", bridgeLazyConfig.getAid());
            commonParams.addProperty("app_version", bridgeLazyConfig.getAppVersion());
            commonParams.addProperty("device_id", bridgeLazyConfig.getDeviceId());
            commonParams.addProperty("os", 0);
            body.add("common", commonParams);
            JsonObject params = new JsonObject();
            params.addProperty("local_version", 0);
            params.addProperty("channel", "_jsb_auth");
            query.add(params);
            deployment.add(accessKey, query);
            body.add("deployment", deployment);
            // Both callbacks clear authRequesting first, so a failed parse or a transport error
            // still allows a retry.
            api.requesAuthInfo(body).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    Logger.INSTANCE.e(TAG, "auth 请求成功: ");
                    authRequesting = false;
                    String body = response.body();
                    try {
                        handleAuthResponse(body, accessKey);
                        // Empty bodies and non-zero status values return without throwing, so they
                        // are checked here and leave auth open to a later retry.
                        if (!TextUtils.isEmpty(body) && new JSONObject(body).optInt("status") == 0) {
                            authSucceeded = true;
                        }
                    } catch (JSONException e) {
                        Logger.INSTANCE.e(TAG, "auth 请求成功，但是解析异常: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable e) {
                    // Transport failures are only logged; unlike the synchronous path below, they
                    // send no monitor event.
                    authRequesting = false;
                    Logger.INSTANCE.e(TAG, "auth 请求异常: " + e.getMessage());
                }
            });
        } catch (Throwable t) {
            // Reached on errors while building the service or body, or while enqueuing; it reports
            // monitor status 1 with the elapsed time.
            authRequesting = false;
            Logger.INSTANCE.e(TAG, "auth 请求异常: " + t.getMessage());
            JSONObject extra = new JSONObject();
            JsonUtils.optPut(extra, "auth_error_time_cost", System.currentTimeMillis() - startTime);
            JSONObject category = new JSONObject();
            JsonUtils.optPut(category, "error_msg", "auth 请求异常: " + t.getMessage());
            JsonUtils.optPut(category, "error_code", 1);
            JsonUtils.optPut(category, "event_type", "requestAuth");
            BridgeMonitor.INSTANCE.monitorEvent(1, "requestAuth", extra, category);
        }
    }

    private static class SingletonHolder {
        static final JsBridgeRequestAuthTask instance = new JsBridgeRequestAuthTask();
    }

    public static JsBridgeRequestAuthTask getInstance() {
        return JsBridgeRequestAuthTask.SingletonHolder.instance;
    }

    /**
     * Checks the reply in order: a non-empty body, status 0, a "data" object, then a "packages"
     * object. A failed step logs and returns without touching JsBridgeAuthManager, and malformed
     * JSON throws to the caller. The content under targetAccessKey is stored first and then parsed
     * into rules.
     */
    void handleAuthResponse(String body, String targetAccessKey) throws JSONException {
        if (TextUtils.isEmpty(body)) {
            Logger.INSTANCE.e(TAG, "auth 请求成功，但是内容为空");
            return;
        }

        JSONObject root = new JSONObject(body);
        String message = root.optString("message");
        int status = root.optInt("status");
        if (status != 0) {
            Logger.INSTANCE.e(TAG, "auth 请求成功，但是返回结果不 success，message = " + message + " status = " + status);
            return;
        }

        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            Logger.INSTANCE.e(TAG, "auth 请求成功，但是 data 为空");
            return;
        }
        JSONObject packages = data.optJSONObject("packages");

        if (packages == null) {
            Logger.INSTANCE.e(TAG, "auth 请求成功，但是 packages 为空");
            return;
        }

        String accessKeyContent = packages.optString(targetAccessKey);

        JsBridgeAuthManager.getInstance().storeJsAuthRule(accessKeyContent);
        JsBridgeAuthManager.getInstance().parseAccessKeyContentToAuthRule(accessKeyContent);
    }
}
