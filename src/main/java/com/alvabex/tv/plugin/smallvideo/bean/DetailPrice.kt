/*
 * Price block of a Commodity: an EffectivePrice, plus regular and deposit prices held as nullable
 * Longs.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class DetailPrice(
    @SerializedName("effective_price")
    val effectivePrice: EffectivePrice? = null,
    @SerializedName("regular_price")
    val regularPrice: Long? = null,
    @SerializedName("deposit_price")
    val depositPrice: Long? = null,
)
