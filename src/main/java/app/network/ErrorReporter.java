/*
 * Builds a JSON object of user, device and network fields and sends it with each error to the log
 * statistic service. reportError delegates to buildCommonParams, which reads the user session, the
 * cache, build constants and the SDK context. The screen resolution and the access type are
 * computed once and kept in shared static state (CacheManager.resolution and
 * AccessState.instance). Later calls reuse the first result even if the display or network has
 * changed since.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import app.cache.CacheManager;
import com.nornezo.log_service.statistic.LogStatistic;
import com.nornezo.sdk2third.WasuSDK;
import com.nornezo.sdk2third.common.BuildInfo;

/**
 *
 * 功能描述：错误上报
 */
public class ErrorReporter {

    /**
     * 上报错误信息
     *
     * @param httpCode 错误状态码(具体场景还可根据@ErrorCode defs对照错误码)
     * @param httpMsg  错误上报
     * @param module   错误接口
     */
    public static void reportError(String httpCode, String httpMsg, String module) {

        JSONObject commonParams = buildCommonParams();
        LogStatistic.getInstance().error(httpCode, "", httpMsg, module, commonParams.toJSONString());
    }

    /**
     * Each call returns a new object; the user and cache values are put as read, with no checks.
     */
    public static JSONObject buildCommonParams() {

        JSONObject result = new JSONObject();
        result.put("third_user_key", UserSession.getInstance().thirdUserKey);
        result.put("user_key", CacheManager.cache.getCache("userKey"));
        result.put("site_id", BuildInfo.SITE);
        result.put("brand", Build.BRAND);
        result.put("device_model", Build.MODEL);
        final Context context = WasuSDK.getInstance().getContext();
        // The resolution is computed only while the cached string is empty. Once it is set, this
        // method never recomputes it, including when it holds the literal "null" because no
        // context was available.
        if (TextUtils.isEmpty(CacheManager.resolution)) {
            if (context == null) {
                CacheManager.resolution = "null";
            } else {
                final DisplayMetrics outMetrics = new DisplayMetrics();
                final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                final Display defaultDisplay = windowManager.getDefaultDisplay();
                defaultDisplay.getMetrics(outMetrics);
                final int height = outMetrics.heightPixels;
                final int width = outMetrics.widthPixels;
                // Stored as width*height, so a 1920 by 1080 display gives "1920*1080".
                CacheManager.resolution = width + "*" + height;
            }
        }
        result.put("resolution", CacheManager.resolution);
        result.put("os", "android");
        result.put("os_version", Build.VERSION.RELEASE);
        // Created on first use; the shared instance carries the access value from call to call.
        if (AccessState.instance == null) {
            AccessState.instance = new AccessState();
        }
        AccessState util = AccessState.instance;
        final Context accessContext = WasuSDK.getInstance().getContext();
        if (TextUtils.isEmpty(util.access)) {
            // Set to "none" before probing, so a failed probe still leaves a non-empty value and
            // detection runs only once.
            util.access = "none";
            boolean wifiConnected = false;
            boolean lanConnected;
            // 先判断有线网络
            if (accessContext != null) {
                // Any exception from the connectivity lookup counts as not connected rather than
                // stopping the report.
                try {
                    ConnectivityManager manager = (ConnectivityManager) accessContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager != null) {
                        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                        if (networkInfo != null) {
                            lanConnected = networkInfo.isConnected();
                        } else {
                            lanConnected = false;
                        }
                    } else {
                        lanConnected = false;
                    }
                } catch (Exception e) {
                    lanConnected = false;
                }
            } else {
                lanConnected = false;
            }
            // Ethernet takes priority: Wi-Fi is checked only when no wired connection is found. If
            // neither is connected, the value stays "none".
            if (lanConnected) {
                util.access = "lan";
            } else {
                // 再判断 wifi
                if (accessContext != null) {
                    try {
                        ConnectivityManager manager = (ConnectivityManager) accessContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (manager != null) {
                            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (networkInfo != null) {
                                wifiConnected = networkInfo.isConnected();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (wifiConnected) {
                    util.access = "wifi";
                }
            }
        }
        result.put("access", util.access);
        // The SDK version sent is a fixed literal in this method.
        result.put("sdk_version", "1.0.9");
        return result;
    }
}
