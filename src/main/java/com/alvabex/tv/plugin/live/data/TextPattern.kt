/*
 * Label text sizing read through Gson; Kotlin construction defaults to height 16, text size 10 and
 * padding 4.
 */
package com.alvabex.tv.plugin.live.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TextPattern(
    @field:SerializedName("height") val height: Int = 16,
    @field:SerializedName("text_size") val textSize: Int = 10,
    @field:SerializedName("inner_padding") val innerPadding: Int = 4
) : Serializable
