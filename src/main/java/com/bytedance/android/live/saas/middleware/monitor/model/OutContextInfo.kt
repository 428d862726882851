/*
 * Carries four context values used together: aid, device id, app version and channel.
 */
package com.bytedance.android.live.saas.middleware.monitor.model

data class OutContextInfo(
    val aid: Int,
    val deviceId: String,
    val appVersion: String,
    val channel: String
)
