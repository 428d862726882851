/*
 * Forwards SDK metrics, events and errors to the live service's log. Metrics and events are logged
 * only in debug mode, as the service name plus the extra object; the value, category and metric
 * arguments are not logged. Errors are logged in every mode, and a null message or throwable shows
 * as the text null.
 */
package com.bytedance.purelive.message.client

import com.bytedance.purelive.player.util.MainThread
import com.ss.ugc.live.sdk.message.api.EventReporter
import org.json.JSONObject

class ServiceLogger : EventReporter{
    override fun reportMetric(serviceName: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        if (MainThread.getLiveService().isDebug) {
            MainThread.getLiveService().log(serviceName + " " + extra)
        }
    }

    override fun reportEvent(
        serviceName: String,
        value: Long,
        category: JSONObject?,
        metric: JSONObject?,
        extra: JSONObject?
    ) {
        if (MainThread.getLiveService().isDebug) {
            MainThread.getLiveService().log(serviceName + " " + extra)
        }
    }

    override fun reportError(message: String?, throwable: Throwable?) {
        MainThread.getLiveService().log(message + " " + throwable)
    }
}
