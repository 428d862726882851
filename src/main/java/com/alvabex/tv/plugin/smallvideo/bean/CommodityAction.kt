/*
 * Holds the two URL strings found under the action key of CommodityDetailInfoBean.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class CommodityAction(
    @SerializedName("auction_url")
    val auctionUrl: String? = null,
    @SerializedName("blank_url")
    val blankUrl: String? = null,
)
