package com.alvabex.tv.plugin.lynx.init

import com.bytedance.apm.ApmAgent
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxMonitor
import org.json.JSONObject

/**
 * Passes the Lynx SDK's monitor calls to the APM agent; an event's metric goes as its duration
 * and its extra as the extra.
 */
class LynxMonitorImpl : ITTLynxMonitor {
    override fun monitorDuration(event: String?, metric: JSONObject?, extra: JSONObject?) {
        ApmAgent.monitorDuration(event, metric, extra)
    }

    override fun monitorEvent(event: String?, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        ApmAgent.monitorDuration(event, metric, extra)
    }

    override fun monitorStatusRate(event: String?, status: Int, extra: JSONObject?) {
        ApmAgent.monitorStatusRate(event, status, extra)
    }
}
