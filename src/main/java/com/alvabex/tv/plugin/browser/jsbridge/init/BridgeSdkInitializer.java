/*
 * Sets up the JS side of the bridge SDK and registers the app's BridgeService. setUpJsBridge
 * enables JS plugins, adds the auth WebView client plugin, installs a privilege service backed by
 * JsBridgeUrlChecker, and chains two auth filters into the authenticator. It then registers the
 * global authenticate module and reports how long that registration took. registerService hands a
 * BridgeServiceImpl to ServiceManager, whose initBridgeSDK later calls setUpJsBridge, so setup
 * runs through that service rather than directly.
 */
package com.alvabex.tv.plugin.browser.jsbridge.init;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.auth.AbsBridgeAuthenticator;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.auth.DefaultJSBridgeConfigTask;
import com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl;
import com.bytedance.sdk.bridge.js.auth.JSBridgeAuthManager;
import com.bytedance.sdk.bridge.js.auth.JSBridgeAuthWebViewClientPlugin;
import com.bytedance.sdk.bridge.js.auth.JSBridgeAuthenticator;
import com.bytedance.sdk.bridge.js.auth.JSBridgePrivilegeService;
import com.bytedance.sdk.bridge.js.auth.JSPrivilegeAuthFilter;
import com.bytedance.sdk.bridge.js.plugin.JSBridgePluginManager;
import com.alvabex.tv.plugin.browser.jsbridge.helper.JsBridgeUrlChecker;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeSdkInitializer {

    /**
     * Shared by every authenticate module built by setUpJsBridge, since it is created once when
     * the class loads.
     */
    private static final DefaultJSBridgeConfigTask configTask = new DefaultJSBridgeConfigTask();


    static void setUpJsBridge() {

        // Plugins are switched on before the auth plugin is added, so the added plugin takes part
        // in WebView handling.
        JSBridgePluginManager.INSTANCE.setPluginEnable(true);
        JSBridgePluginManager.INSTANCE.getJsWebViewClientPlugins().add(JSBridgeAuthWebViewClientPlugin.INSTANCE);

        JSBridgeAuthManager.INSTANCE.setPrivilegeService(new JSBridgePrivilegeService() {
            @Override
            public boolean checkSafeList(String url) {
                return JsBridgeUrlChecker.isSafeUrl(url);
            }
        });
        // The Lynx filter and then the privilege filter are added in this order to one chain,
        // which becomes the single JS bridge authenticator.
        AbsBridgeAuthenticator<String> authenticator = JSBridgeAuthenticator.inst()
                .add(new LynxBridgeAuthFilter())
                .add(JSPrivilegeAuthFilter.inst());
        JsBridgeManager.INSTANCE.setJsBridgeAuthenticator(authenticator);

        // The timing covers only the global module registration, not the plugin and auth setup
        // above it.
        long startTime = System.currentTimeMillis();
        try {
            JsBridgeManager.INSTANCE.registerJsGlobalBridge(new JSAuthenticateModuleImpl(configTask));
            long costTime = System.currentTimeMillis() - startTime;

            JSONObject jsonObject = new JSONObject();
            /*
             * costTime: jsbridge耗时
             */
            jsonObject.put("costTime", costTime);
            // Reached only if the put succeeds; a JSONException skips the event without any log.
            AppLogNewUtils.onEventV3("JSBridgeSDKRegisterCost", jsonObject);
        } catch (JSONException e) {
            // ignored
        }
    }

    /**
     * Static flag that makes later registerService calls in the same process do nothing.
     */
    private static boolean serviceRegistered = false;

    public static void registerService() {
        // The flag is set only after registration returns, so if registerService throws, the next
        // call tries again.
        if (!serviceRegistered) {
            ServiceManager.registerService(BridgeService.class, new BridgeServiceImpl());
            serviceRegistered = true;
        }
    }
}
