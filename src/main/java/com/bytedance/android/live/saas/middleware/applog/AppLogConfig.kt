/*
 * Holds the settings for setting up the event-reporting service.
 */
package com.bytedance.android.live.saas.middleware.applog

data class AppLogConfig(
    val impl: AppLogConfig2? = null,
    val standalone: Boolean = false,
    val isToBVersion: Boolean = false,
    val appLogId: String? = null
)
