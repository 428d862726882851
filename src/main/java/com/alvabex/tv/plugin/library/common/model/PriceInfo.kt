/*
 * Holds price fields as Long values plus one nullable suffix text. Each Long defaults to 0L when
 * its key is absent, so 0 also stands for a price that was not sent.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class PriceInfo(
    @SerializedName("price")
    val priceValue: Long = 0L,
    @SerializedName("deposit_price")
    val depositPriceValue: Long = 0L,
    @SerializedName("suffix_price_text")
    val priceText: String? = null,
    @SerializedName("max_price")
    val maxPriceValue: Long = 0L,
    @SerializedName("regular_price")//原价
    val regularPrice: Long = 0L
)
