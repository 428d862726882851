/*
 * Serializable divider-line styling read by Gson; absent keys keep style 1 and height 16 through
 * Kotlin's generated no-argument constructor.
 */
package com.alvabex.tv.plugin.live.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DivLinePattern(
        @SerializedName("div_line_color")
        val divLineColor: String? = null,
        @SerializedName("div_line_style")
        val style: Int = 1,
        @SerializedName("div_line_height")
        val divLineHeight: Int = 16
) : Serializable
