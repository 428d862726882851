/*
 * Holds monitoring switches: block detection with its millisecond threshold, and battery
 * detection.
 */
package com.bytedance.android.live.saas.middleware.monitor.model

data class OutApmConfig(
    val blockDetect: Boolean = false,
    val blockThresholdMs: Long = 2500,
    val batteryDetect: Boolean = false
)
