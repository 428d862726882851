/*
 * Gson binding for an auction object. Each JSON key maps through @SerializedName to a nullable
 * field that defaults to null.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

/**
 * Nests a User, and keeps status as a raw nullable Int.
 */
data class Auction(
    @SerializedName("price")
    val price: Long? = null,
    @SerializedName("price_label")
    val priceLabel: String? = null,
    @SerializedName("button_label")
    val buttonLabel: String? = null,
    @SerializedName("user")
    val user: User? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("starting_price")
    val startingPrice: Long? = null,
)
