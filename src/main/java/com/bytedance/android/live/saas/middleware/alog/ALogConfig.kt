/*
 * Holds the settings that pick and configure the ALog logging service.
 */
package com.bytedance.android.live.saas.middleware.alog

data class ALogConfig(
    val aLogService: ALogService?,
    val standalone: Boolean = true,
    val isDebug: Boolean = false
)
