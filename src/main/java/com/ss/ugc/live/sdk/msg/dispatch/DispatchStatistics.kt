/*
 * Counts received and dispatched messages and, on report, sends one metric event carrying two
 * category flags plus the dispatch rate, both counts and the backlog.
 */
package com.ss.ugc.live.sdk.msg.dispatch

import com.ss.ugc.live.sdk.message.api.EventReporter
import org.json.JSONObject

internal class DispatchStatistics(private val useDispatchDelegate: Boolean) {
    var receiveCount: Long = 0
    var dispatchCount: Long = 0

    fun report(monitor: EventReporter) {
        // Nothing received means no event, which also keeps the rate below from dividing by zero.
        if (receiveCount == 0L) {
            return
        }

        val category = JSONObject().apply {
            put("all_dispatched", dispatchCount >= receiveCount)
            put("use_dispatch_delegate", useDispatchDelegate)
        }

        val metric = JSONObject().apply {
            // Example: 10 received and 8 dispatched give rate 0.8 and remain_count 2.
            put("dispatch_rate", dispatchCount.toFloat() / receiveCount.toFloat())
            put("receive_count", receiveCount)
            put("dispatch_count", dispatchCount)
            put("remain_count", receiveCount - dispatchCount)
        }

        val extra = JSONObject()

        monitor.reportMetric("msg_dispatch_status_all", category, metric, extra)
    }
}
