/*
 * One subtitle row in CommodityDetailInfoBean, pairing an icon CommodityImage with its
 * SubtitleText.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class Subtitle(
    @SerializedName("icons")
    val icons: CommodityImage? = null,
    @SerializedName("texts")
    val texts: SubtitleText? = null
)
