package com.bytedance.sdk.ttlynx.core.monitor

import com.bytedance.ies.bullet.service.base.x30_ab
import com.bytedance.ies.bullet.service.base.x30_ac
import com.bytedance.ies.bullet.service.base.x30_n
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import org.json.JSONObject

class TTLynxMonitorReportService : com.bytedance.ies.bullet.service.base.impl.x30_a(), x30_n {

    override fun report(info: x30_ac) {
        TTLynxDepend.appLogImpl.onAppLogEvent(info.a(), info.d())
    }

    override fun generalReport(event: String?, category: Int, value: JSONObject?, extra: JSONObject?) {
        // Only the event name and extra go to the app log; category and value are dropped.
        TTLynxDepend.appLogImpl.onAppLogEvent(event, extra)
    }

    override fun getBid(): String {
        return "ttlynx"
    }

    override fun getMonitorConfig(): x30_ab {
        // Missing bridge or monitor config yields empty biztag and virtualAID, so the builder
        // always gets non-null strings.
        return x30_ab.x30_a().a(TTLynxDepend.clientBridge?.hybridMonitorConfig?.biztag ?: "").b(TTLynxDepend.clientBridge?.hybridMonitorConfig?.virtualAID ?: "").a()

    }

}
