/*
 * Campaign nested in a Commodity, holding an optional Auction and raw nullable Ints for
 * remaining_seconds and type.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class Campaign(
    @SerializedName("remaining_seconds")
    val remainingSeconds: Int? = null,
    @SerializedName("auction")
    val auction: Auction? = null,
    @SerializedName("type")
    val type: Int? = null,
)
