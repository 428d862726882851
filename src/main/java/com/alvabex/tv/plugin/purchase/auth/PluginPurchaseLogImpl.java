/*
 * Forwards each purchase log event name and JSON payload unchanged to AppLogCompat.onEventV3.
 * PluginPurchaseServiceImpl gives one of these to the plugin's purchase factory.
 */
package com.alvabex.tv.plugin.purchase.auth;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseLog;

import org.json.JSONObject;

public class PluginPurchaseLogImpl implements IPluginPurchaseLog {
    @Override
    public void onAppLogEvent(String str, JSONObject jSONObject) {
        AppLogCompat.onEventV3(str,jSONObject);
    }
}
