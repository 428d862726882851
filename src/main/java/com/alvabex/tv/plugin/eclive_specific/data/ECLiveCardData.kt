/*
 * Gson-parsed payload of a live room's product cards: the promotion list, rank, total, and the
 * current and popped-up promotions.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import com.google.gson.annotations.SerializedName

class ECLiveCardData  {
    @SerializedName("promotions")
    var promotions: MutableList<CommodityCardEntity>? = null

    @SerializedName("room_ecom_rank")
    var roomEcomRank: RankInfo? = null

    @SerializedName("total")
    var total: Int = 0

    /**
     * Reading this before Gson sets it throws.
     */
    @SerializedName("current_promotion_id")
    lateinit var currentPromotionId: String

    @SerializedName("pop_promotion")
    var popPromotion: CommodityCardEntity? = null
}
