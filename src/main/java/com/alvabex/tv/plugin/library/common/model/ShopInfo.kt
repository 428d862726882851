/*
 * Holds a shop's nullable name and percentage text plus a float score that defaults to 0.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class ShopInfo(
    @SerializedName("shop_name")
    val shopName: String? = null,
    @SerializedName("score")
    val score: Float = 0f,
    @SerializedName("percentage_text")
    val percentageText: String? = null
)
