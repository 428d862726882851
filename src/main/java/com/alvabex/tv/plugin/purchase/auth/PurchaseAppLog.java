/*
 * Sends the "ensure_plugin_purchase" event with one "status" parameter. Its value is the given
 * status, then "|", then the installed version of the purchase plugin. With status "init" and
 * version 100, the value is "init|100".
 */
package com.alvabex.tv.plugin.purchase.auth;

import com.bytedance.mira.Mira;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;

public class PurchaseAppLog {

    /**
     * 上报购买插件状态
     */
    public static void reportStatus(String status) {
        final String eventName = "ensure_plugin_purchase";
        // The array holds one key followed by its value.
        String[] paramArray = new String[2];
        paramArray[0] = "status";
        paramArray[1] = status + "|" + Mira.getInstalledPluginVersion("com.alvabex.tv.plugin.purchase");
        AppLogCompat.onEventV3(eventName, paramArray);
    }


    /**
     * 上报购买插件状态
     */
    public static void reportDebugStatus(String status) {
        final String eventName = "ensure_plugin_purchase";
        String[] paramArray = new String[2];
        paramArray[0] = "status";
        // The "d-" prefix keeps debug reports apart from normal ones: the same example gives
        // "d-init|100".
        paramArray[1] = "d-" + status + "|" + Mira.getInstalledPluginVersion("com.alvabex.tv.plugin.purchase");
        AppLogCompat.onEventV3(eventName, paramArray);
    }
}
