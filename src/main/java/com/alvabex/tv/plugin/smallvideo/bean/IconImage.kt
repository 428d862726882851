/*
 * Image set under CommodityDetailInfoBean's image key: a background URL, a mutable topIcon URL and
 * a nested BottomIconImage.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class IconImage(
    @SerializedName("background_url")
    val backgroundUrl: String? = null,
    @SerializedName("top_icon")
    var topIcon: String? = null,
    @SerializedName("bottom_icon")
    val bottomIcon: BottomIconImage? = null,
)
