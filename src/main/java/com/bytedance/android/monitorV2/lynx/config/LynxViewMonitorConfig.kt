package com.bytedance.android.monitorV2.lynx.config

/**
 * How one Lynx view is monitored: its business id, the adapter that receives the reports,
 * whether monitoring is on and when to look for a blank screen.
 */
class LynxViewMonitorConfig(val bid: String, val hybridAdapter: Any?) {
    var virtualAID: String? = null
    var enableMonitor: Boolean = true
        private set
    var blankDetectType: String? = null
        private set

    fun setEnableMonitor(enable: Boolean) {
        enableMonitor = enable
    }

    fun setBlankDetectType(type: String?) {
        blankDetectType = type
    }
}
