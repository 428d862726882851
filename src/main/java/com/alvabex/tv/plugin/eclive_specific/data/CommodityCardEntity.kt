/*
 * Models one product card of a live-commerce list, read from JSON through Gson's SerializedName
 * mapping, with extra fields at the end that carry no SerializedName. The campaign-based flags and
 * every companion formatter check the optional campaign first and fall back to the card's own
 * fields when it is absent. The has* checks turn optional server data into simple yes or no
 * answers for display code. Equality depends only on promotionId.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.alvabex.tv.plugin.eclive_specific.repository.CouponDetailResponse
import com.alvabex.tv.plugin.library.common.model.ProductInfo

class CommodityCardEntity(
        @SerializedName("can_sold")
        val canSold: Boolean = false,
        @SerializedName("cover")
        var cover: String,
        @SerializedName("detail_cover")
        var detailCover: String,
        @SerializedName("detail_url")
        val detailUrl: String?,
        @SerializedName("discount_label")
        val discountLabels: List<ECCouponLabel>?,
        @SerializedName("elastic_title")
        val elasticTitle: String? = null,
        @SerializedName("flash_icon")
        var flashIcon: String,
        @SerializedName("flash_type")
        val flashType: Int,
        @SerializedName("in_stock")
        val inStock: Boolean,
        @SerializedName("index")
        val index: Int,
        // 是否有活动
        @SerializedName("is_campaign")
        val isCampaign: Boolean,
        @SerializedName("max_price")
        val maxPrice: Int,
        @SerializedName("min_price")
        val minPrice: Int,
        @SerializedName("price_header")
        val priceHeader: String? = null,
        @SerializedName("regular_price")
        val regularPrice: Int = 0,
        @SerializedName("shop_id")
        val shopId: Int = 0,
        @SerializedName("status")
        var status: Int,

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("offset")
        val offset: Int,
        @SerializedName("skip_style")
        val skipStyle: Int,
        @SerializedName("stock_num")
        val stockNum: Int,
        @SerializedName("shopping_cart_hot_atmosphere")
        val shoppingCartHotAtmosphere: StockInfo?,

        @SerializedName("explain_product_info")
        var explainProductInfo: ProductInfo?,
        @SerializedName("product_id")
        val productId: String? = null,
        @SerializedName("promotion_id")
        val promotionId: String? = null,

        @SerializedName("rit_tags")
        val ritTags: Map<String, List<Any>>?,

        @SerializedName("find_goods_info")
        val findGoodsInfo: String?,

        @SerializedName("lottery_info")
        val lotteryInfo: ECPromotionLotteryInfo?,

        @SerializedName("tv_live_product_unsale")
        val tvLiveProductUnsale: Boolean,

        @SerializedName("apply_coupon")
        val applyCoupon: Int,

        // ---- 以下为客户端赋值 ---- //

        // 展示名称
        var displayName: String,

        var extraInfo: String? = null,

        // 活动信息
        val campaign: ECUICampaign? = null,

        var couponDetailResponse: CouponDetailResponse? = null,
) {
    // Each of these four flags is false when there is no campaign; otherwise the answer comes from
    // the campaign.
    val isSecKill: Boolean get() = if (campaign == null) false else campaign!!.isSecKill()

    val isAuction: Boolean get() = if (campaign == null) false else campaign!!.isAuction()

    val isGroup: Boolean get() = if (campaign == null) false else campaign!!.isGroup()

    val isPreSale: Boolean get() = if (campaign == null) false else campaign!!.isPreSale()

    fun hasDiscountLabels(): Boolean {
        // Both a null list and an empty list count as having no labels.
        return discountLabels != null && discountLabels.isNotEmpty()
    }

    fun hasUserRight(): Boolean {
        // Only the "live_room_good_list_user_right" entry of ritTags matters; a null map, a
        // missing key or an empty list all give false.
        val rightTags = ritTags?.get("live_room_good_list_user_right")
        return rightTags != null && rightTags.isNotEmpty()
    }

    fun hasFindGoods(): Boolean {
        // Null and "" both give false.
        return if (findGoodsInfo.isNullOrEmpty()) {
            false
        } else true
    }

    fun hasFlashIcon(): Boolean {
        // TextUtils.isEmpty treats null and zero-length strings alike, so either one means there
        // is no icon.
        return !TextUtils.isEmpty(flashIcon)
    }

    fun hasLotteryInfo(): Boolean {
        return lotteryInfo != null
    }

    // Two cards are equal when their promotionId values match, even if every other field differs;
    // two null promotionIds also compare equal.
    override fun equals(other: Any?): Boolean {
        // When other is null, other?.javaClass is null, so this check also rejects null.
        if (javaClass != other?.javaClass) {
            return false
        }
        val entity = other as CommodityCardEntity
        if (promotionId != entity.promotionId) {
            return false
        }
        return true
    }

    // A constant hash stays consistent with the promotionId-only equals, but every card falls into
    // the same hash bucket.
    override fun hashCode() = 0

    companion object {

        fun formatPrice(commodityCardEntity: CommodityCardEntity): String {
            // Uses the campaign price when the campaign and its price are both non-null; otherwise
            // uses minPrice, so a card with no campaign and minPrice 1999 gives "1999".
            return (commodityCardEntity.campaign?.price ?: commodityCardEntity.minPrice).toString()
        }

        fun formatMarketPrice(commodityCardEntity: CommodityCardEntity): String {
            // The campaign's marketPrice is already text; without it, regularPrice is turned into
            // text, which gives "0" when it was left at its default.
            return commodityCardEntity.campaign?.marketPrice ?: commodityCardEntity.regularPrice.toString()
        }

        fun formatPriceHeader(commodityCardEntity: CommodityCardEntity): String? {
            // The campaign header is used only when it is non-null and not empty; otherwise the
            // card's own priceHeader is returned, which may be null.
            if (commodityCardEntity.campaign != null &&
                    commodityCardEntity.campaign?.priceHeader != null && commodityCardEntity.campaign?.priceHeader!!.isNotEmpty()) {
                return commodityCardEntity.campaign?.priceHeader!!
            }
            return commodityCardEntity.priceHeader
        }

        fun formatPricePrefix(commodityCardEntity: CommodityCardEntity): String {
            // The "起" suffix marks a price range: minPrice 100 with maxPrice 300 gives "起", while
            // equal prices give "".
            return if (commodityCardEntity.maxPrice > commodityCardEntity.minPrice) "起" else ""
        }

        fun formatDepositPrice(commodityCardEntity: CommodityCardEntity): String {
            // Gives the deposit from the campaign's preSaleData, or "0" when the campaign or its
            // preSaleData is null.
            return commodityCardEntity.campaign?.preSaleData?.let {
                it.depositPrice.toString()
            } ?: run{
                "0"
            }
        }
    }

}
