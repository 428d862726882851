/*
 * Two constants; lowerName lowercases the name with Locale.ENGLISH, giving homepage_hot.
 */
package com.bytedance.android.livesdkapi.roomplayer

import java.util.Locale

enum class EnterFromMerge {
    HOMEPAGE_HOT, LIVE_CHANNEL;

    fun lowerName(): String {
        return name.lowercase(Locale.ENGLISH)
    }
}
