/*
 * Text of one subtitle: a list of names, a color string, an event string and a nullable
 * strike-through flag.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class SubtitleText(
    @SerializedName("is_set_strike_through")
    val isSetStrikeThrough: Boolean? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("names")
    val names: List<String>? = null,
    @SerializedName("event")
    val event: String? = null,
)
