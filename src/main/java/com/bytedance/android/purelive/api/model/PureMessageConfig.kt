/*
 * Carries only the interval, as a Long, between message fetches.
 */
package com.bytedance.android.purelive.api.model

data class PureMessageConfig(val fetchInterval: Long)
