/*
 * Implements the SDK's BridgeService callbacks. initBridgeSDK registers the native bridge modules
 * with BridgeManager, runs BridgeSdkInitializer.setUpJsBridge, and reports the combined time as an
 * app log event. The config builders supply the debug flag and the app identity (aid, version,
 * server device id), with new auth requests turned off. Errors the SDK reports are written to
 * ALog.
 */
package com.alvabex.tv.plugin.browser.jsbridge.init;

import com.bytedance.common.utility.Logger;
import com.bytedance.sdk.bridge.BridgeConfig;
import com.bytedance.sdk.bridge.BridgeLazyConfig;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.PageNavigationBridge;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.longvideo.LongVideoBridge;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.passport.PassportBridgeModel;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.search.SearchJsBridgeModule;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.teen.TeenModeBridge;
import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeServiceImpl implements BridgeService {

    private static final String TAG = "BridgeServiceImpl";
    /**
     * Volatile so a flag set on one thread is seen by others; it is set before any work starts, so
     * a repeat call returns at once even if the first run threw.
     */
    private volatile boolean isInit = false;

    @Override
    public void initBridgeSDK() {
        if (isInit) {
            return;
        }
        isInit = true;
        long startTime = System.currentTimeMillis();
        try {
             // Native modules are registered before the JS bridge is set up, and the cost measured
             // below includes both steps.
             register();

            BridgeSdkInitializer.setUpJsBridge();

            long costTime = System.currentTimeMillis() - startTime;
            JSONObject jsonObject = new JSONObject();
            /*
             * initBridgeSDKCostTime: bridge sdk初始化耗时
             */
            jsonObject.put("initBridgeSDKCostTime", costTime);
            // Sent only when the JSON put succeeds; otherwise the cost is dropped silently.
            AppLogCompat.onEventV3("bridgesdk_register_cost", jsonObject);
        } catch (JSONException e) {
            // ignored
        }

    }

    @Override
    public BridgeConfig initBridgeConfig() {
        // The log call is guarded so nothing is logged unless debug logging is on.
        if (Logger.debug()) {
            Logger.d(TAG, "initBridgeConfig");
        }
        return new BridgeConfig.Builder()
                .isDebug(DebugUtils.isDebugMode())
                .build();
    }

    @Override
    public BridgeLazyConfig initBridgeLazyConfig() {
        // The device id is read from AppLog when this config is built, so it is whatever value
        // AppLog holds at that time.
        return new BridgeLazyConfig.Builder()
                .aid(HostApplicationUtils.getAid())
                .appVersion(HostApplicationUtils.getVersion())
                .deviceId(AppLog.getServerDeviceId())
                .newAuthRequestEnable(false)
                .build();
    }


    @Override
    public void reportErrorInfo(String errorTag, String errorMessage) {
        ALog.e(errorTag, errorMessage);
    }

    /**
     * Each module is created here once and registered globally, so its BridgeMethod-annotated
     * methods become callable from pages.
     */
    private static void register() {
        // 原生方法注册点
        BridgeManager.INSTANCE.registerGlobalBridge(new PageNavigationBridge());
        BridgeManager.INSTANCE.registerGlobalBridge(new AppBridgeModel());
        BridgeManager.INSTANCE.registerGlobalBridge(new PassportBridgeModel());
        BridgeManager.INSTANCE.registerGlobalBridge(new LongVideoBridge());
        //search
        BridgeManager.INSTANCE.registerGlobalBridge(new SearchJsBridgeModule());
        // 防沉迷
        BridgeManager.INSTANCE.registerGlobalBridge(new TeenModeBridge());
    }

}
