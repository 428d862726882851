/*
 * Holds the reporter and flags that MonitorStrategySelector uses to choose how monitoring is
 * provided.
 */
package com.bytedance.android.live.saas.middleware.monitor

data class MonitorConfig(
    var monitorReport: IMonitorReport?,
    val standalone: Boolean = false,
    val isToBVersion: Boolean = false,
    val appId: String? = null
)
