/*
 * Holds anchor clarity settings: an off-by-default switch plus frozen and alert durations
 * defaulting to 15 and 5.
 */
package com.bytedance.android.livesdk.settings

data class AnchorResolution(
    private val clarityOpen: Boolean = false,
    private val clarityFrozenDuration: Int = 15,
    private val clarityAlertDuration: Int = 5,
) {
    /**
     * Prints the live_anchor_ key names rather than the property names.
     */
    override fun toString(): String {
        return "LiveAnchorResolution(live_anchor_clarity_open=$clarityOpen, live_anchor_clarity_frozen_duration=$clarityFrozenDuration, live_anchor_clarity_alert_duration=$clarityAlertDuration)"
    }
}
