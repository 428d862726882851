package com.bytedance.sdk.ttlynx.container.popup.mode

/**
 * An unknown mode leaves the sheet where it was; distance is ignored for center.
 */
data class KeyboardStyle(
    val mode : String = "center",  // top/center/bottom
    val distance : Int = 0  //top 时为上边距，bottom 时为下边距
)
