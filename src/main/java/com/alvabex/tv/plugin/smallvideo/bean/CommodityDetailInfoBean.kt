/*
 * Top-level Gson model for commodity detail: a Commodity, its subtitle rows, icon images and
 * action URLs, all nullable.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class CommodityDetailInfoBean(
    @SerializedName("commodity")
    val commodity: Commodity? = null,
    @SerializedName("subtitles")
    val subtitles: List<Subtitle>? = null,
    @SerializedName("image")
    val image: IconImage? = null,
    @SerializedName("action")
    val action: CommodityAction? = null
)
