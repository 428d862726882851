/*
 * Two constants; lowerName returns, e.g., live_double_window, lowercased under Locale.ENGLISH.
 */
package com.bytedance.android.livesdkapi.roomplayer

import java.util.Locale

enum class EnterMethod {
    LIVE_CELL, LIVE_DOUBLE_WINDOW;

    fun lowerName(): String {
        return name.lowercase(Locale.ENGLISH)
    }
}
