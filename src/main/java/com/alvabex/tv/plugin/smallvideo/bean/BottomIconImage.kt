/*
 * Holds the two icon URL strings that IconImage exposes under bottom_icon.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class BottomIconImage(
    @SerializedName("transparent")
    val transparent: String? = null,
    @SerializedName("normal")
    val normal: String? = null,
)
