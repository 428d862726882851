/*
 * Gson fills these fields from the keys in SerializedName. A missing key leaves 0f for rating and
 * discount and null for the rest, so an absent rating cannot be told apart from a zero one. Prices
 * stay strings exactly as received.
 */
package com.alvabex.tv.plugin.ad.common.bean

import com.alvabex.tv.plugin.ad.model.AdImage
import com.google.gson.annotations.SerializedName

/**
 * Product shown with a front-patch ad ("luban_product_info"), filled by Gson.
 */
class ProductInfo {
    @SerializedName("rating")
    var rating: Float = 0f
    @SerializedName("discount")
    var discount: Float = 0f
    @SerializedName("name")
    var name: String? = null
    @SerializedName("brand_image")
    var brandImage: AdImage? = null
    @SerializedName("price")
    var price: String? = null
    @SerializedName("original_price")
    var originalPrice: String? = null
    @SerializedName("coupon")
    var coupon: String? = null
    @SerializedName("tag")
    var tag: String? = null
}
