/*
 * Replaces the network library's static monitor hook with a dynamic proxy. The proxy drops
 * monitorApiOk reports for a fixed set of URL paths and forwards every other call unchanged to the
 * original hook. The skip set is filled once in the static initializer, and only when the plugin
 * setting mLiveDisableApiMonitor is enabled; otherwise it stays empty and the proxy forwards
 * everything. installProxy wraps whatever hook the field holds at call time, and if the field is
 * still null the getClass call throws and the catch leaves the field unchanged.
 */
package com.alvabex.tv.plugin.common.business.live.monitor;

import android.net.Uri;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;

public class ApiMonitorHook {

    /**
     * Compared against Uri.getPath(), so an entry must match the exact path, without host or query
     * string.
     */
    static HashSet<String> skipPaths = new HashSet<>(16);

    static {
        // The setting is read once at class load, so changing it later does not change the set.
        if (PluginSettings.inst().mLiveDisableApiMonitor.enable()) {
            skipPaths.add("/webcast/openapi/im/fetch/");
            skipPaths.add("/video/tv/platform/get_aweme_live/v1/");
            skipPaths.add("/video/tv/live/get_aweme_live_status/v1/");
            skipPaths.add("/video/tv/platform/shopping_marketing/v1/");
            skipPaths.add("/api/v1/live/room/showcoupon/");
            skipPaths.add("/live/campaign/redpack/show/");
            skipPaths.add("/api/v1/live/promotion/list/");
            skipPaths.add("/api/v1/live/promotion/campaigns/");
            skipPaths.add("/video/tv/tv_report_api");
            skipPaths.add("/service/2/app_log");
        }
    }

    /**
     * Wraps the network monitor hook so that successful API calls to the skipped paths are not reported.
     */
    public static void installProxy() {
        // Any exception from the reflection steps is caught below, and the field keeps its old
        // value unless set was reached.
        try {
            Class<?> clz = Class.forName("com.bytedance.frameworks.baselib.network.http.NetworkParams");
            Field field = clz.getDeclaredField("sMonitorProcessHook");
            field.setAccessible(true);

            // For a static field, Field.get ignores its argument, so passing the class object
            // works.
            NetworkParams.MonitorProcessHook hook = (NetworkParams.MonitorProcessHook) field.get(clz);

            // The proxy implements the interfaces declared directly on the hook's class and uses
            // that class's loader.
            field.set(clz, Proxy.newProxyInstance(hook.getClass().getClassLoader(), hook.getClass().getInterfaces(), new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                    if ("monitorApiOk".equals(method.getName())) {
                        boolean skip = false;
                        if (args.length >= 2) {
                            Uri uri = Uri.parse((String) args[2]);
                            if (skipPaths.contains(uri.getPath())) {
                                skip = true;
                            }
                        }

                        if (!skip) {
                            // Calls go reflectively to the saved hook rather than to the field, so
                            // the proxy never calls itself.
                            method.invoke(hook, args);
                        }
                    } else {
                        method.invoke(hook, args);
                    }
                    // Returns null for every method, so any return value from the original hook is
                    // discarded.
                    return null;
                }
            }));
        } catch (Throwable e) {
            String message = "proxy failed - " + e.getMessage();
        }
    }
}
