/*
 * Implements the Bullet monitor report service by forwarding events to TTLynxDepend.appLogImpl
 * under the bid "ttlynx". The monitor config reads bizTag and virtualAID from the client bridge's
 * hybrid monitor config.
 */
package com.bytedance.sdk.ttlynx.core.monitor

import com.bytedance.ies.bullet.service.base.IMonitorReportService
import com.bytedance.ies.bullet.service.base.MonitorConfig
import com.bytedance.ies.bullet.service.base.ReportInfo
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import org.json.JSONObject

class TTLynxMonitorReportService : com.bytedance.ies.bullet.service.base.impl.BaseBulletService(), IMonitorReportService {

    override fun report(info: ReportInfo) {
        TTLynxDepend.appLogImpl.onAppLogEvent(info.eventName, info.category)
    }

    override fun generalReport(event: String?, category: Int, value: JSONObject?, extra: JSONObject?) {
        // Only the event name and extra reach the app log; category and value are dropped.
        TTLynxDepend.appLogImpl.onAppLogEvent(event, extra)
    }

    override fun getBid(): String {
        return "ttlynx"
    }

    override fun getMonitorConfig(): MonitorConfig {
        // A missing bridge or config gives empty strings for both fields.
        return MonitorConfig.builder().bizTag(TTLynxDepend.clientBridge?.hybridMonitorConfig?.biztag ?: "").virtualAID(TTLynxDepend.clientBridge?.hybridMonitorConfig?.virtualAID ?: "").build()

    }

}
