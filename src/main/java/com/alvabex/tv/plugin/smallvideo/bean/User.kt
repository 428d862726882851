/*
 * User attached to an Auction, with a name and an avatar given as a CommodityImage.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: CommodityImage? = null
)
