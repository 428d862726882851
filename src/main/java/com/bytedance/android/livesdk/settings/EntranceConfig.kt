/*
 * Gson-mapped entrance settings with an icon and feed URL; the icon defaults to null, while
 * feedUrl defaults to empty.
 */
package com.bytedance.android.livesdk.settings

import com.google.gson.annotations.SerializedName

data class EntranceConfig(
    @SerializedName("icon") private var icon: String? = null,
    @SerializedName("feed_url") private var feedUrl: String? = ""
) {
    override fun toString(): String =
        "LiveEntranceConfig(icon=$icon, feedUrl=$feedUrl)"
}
