package com.bytedance.sdk.ttlynx.container.popup.mode

import com.bytedance.sdk.ttlynx.container.popup.TTLynxPopUpFragment

/**
 * Settings of a CenterSheetLayout: where the sheet sits with and without the keyboard, its size
 * (zero or less fills the parent), corner radius, close button, and whether a tap outside cancels.
 */
data class CenterSheetConfig(
    val keyboardOnStyle: KeyboardStyle = KeyboardStyle(),
    val keyboardOffStyle: KeyboardStyle = KeyboardStyle(),
    val showClose: Boolean = false,
    val width: Int = 0,
    val height: Int = 0,
    val radius: Int = 0,
    val cancelableProvider: TTLynxPopUpFragment.ICancelableProvider? = null
)
