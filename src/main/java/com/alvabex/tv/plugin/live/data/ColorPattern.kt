/*
 * Holds optional color strings for the left and right text, the left and right backgrounds, and
 * the border, read by Gson from snake_case keys. Any absent key stays null.
 */
package com.alvabex.tv.plugin.live.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ColorPattern(
        @SerializedName("left_text_color")
        val leftTextColor: String? = null,
        @SerializedName("right_text_color")
        val rightTextColor: String? = null,
        @SerializedName("left_bg_color")
        val leftBgColor: String? = null,
        @SerializedName("right_bg_color")
        val rightBgColor: String? = null,
        @SerializedName("border_color")
        val borderColor: String? = null
) : Serializable
