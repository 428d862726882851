/*
 * Gson model of one commodity, the core of CommodityDetailInfoBean. It links pricing through
 * DetailPrice, a tag image through CommodityImage, and an optional Campaign that carries auction
 * data.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

/**
 * imageUrl is a var, so it can be replaced after parsing. Every field is nullable and needs a null
 * check before use.
 */
data class Commodity(
    @SerializedName("product_id")
    val productId: Long? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image_url")
    var imageUrl: String? = null,
    @SerializedName("promotion_id")
    val promotionId: Long? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("tag")
    val tagImage: CommodityImage? = null,
    @SerializedName("detail_url")
    val detailUrl: String? = null,
    @SerializedName("price")
    val price: DetailPrice? = null,
    @SerializedName("campaign")
    val campaign: Campaign? = null,
    @SerializedName("source")
    val source: Int? = null,
)
