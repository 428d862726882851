/*
 * Image reference with a URL and a size, reused for tags, subtitle icons and user avatars.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

/**
 * url is mutable, but width and height are not.
 */
data class CommodityImage(
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null,
)
