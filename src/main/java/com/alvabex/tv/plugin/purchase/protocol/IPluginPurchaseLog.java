package com.alvabex.tv.plugin.purchase.protocol;

import org.json.JSONObject;

/**
 * Sink for purchase analytics events that carry JSON parameters.
 */
public interface IPluginPurchaseLog {
    /**
     * @param event name of event
     * @param params params to log json format
     */
    void onAppLogEvent(String event, JSONObject params);
}
