/*
 * Serializable, mutable bean for a feed ad's commodity data, holding identifiers, image and QR
 * code URLs, prices, sales and shop figures, tracking URL lists and labels, each with a default so
 * a fresh instance needs no setup.
 */
package com.alvabex.tv.plugin.library.common.model.ad

import java.io.Serializable

class FeedAdInfoBean : Serializable {
    companion object {
        /**
         * Same value as the default of type, so a new bean counts as this card kind until type is
         * assigned.
         */
        const val COMMODITY_CARD_NORMAL = 0
    }

    var type: Int = 0
    var groupId: Long = 0
    var logExtra: String? = null
    var commodityId: String? = null
    var productId: String? = null
    var coverImageUrl: String? = null
    var qrCodeUrl: String? = null
    var xsgQRCodeUrl: String? = null
    var name: String? = null
    var skuMinPrice = 0.0
    var skuMaxPrice = 0.0
    var marketPrice = 0.0
    var discountPrice = 0.0
    var billboardRank: Int = 0
    var adId: String? = null
    var imprId: String? = null
    var imprType: String? = null
    var disablePraise: Boolean = false
    var isBrandShop: Boolean = false
    var saleCount: Long = 0
    var hasCoupon: Int = 0
    var shopScore: Double = 0.0
    var commentRate = 0.0
    // 物流信息：是否免运费
    var isDeliverFree: Boolean = false
    var trackListUrl: List<String> = listOf()
    var clickTrackUrlList: List<String> = listOf()
    var description: String = ""
    /**
     * Defaults to -1.0 instead of the 0.0 the other prices use, so an unset coupon price can be
     * told apart from a zero one.
     */
    var couponPrice: Double = -1.0
    var couponTags: List<String> = listOf()
    var isEcommerce: Boolean = false
    var insuranceInfo: List<String> = listOf()
    var billboardTitle = ""
    var shopName = ""
    var recommendRemark: String? = null
    var adLabel:String? = null
    var hideBriefCard: Boolean = false
    //用户id
    var authorId:String? = null
    //商品类型
    var commodityType: String? = null
    //分类名称
    var categoryName: String? = null


}
