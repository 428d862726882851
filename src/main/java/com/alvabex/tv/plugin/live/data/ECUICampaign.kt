/*
 * Holds one product promotion as read through Gson, with start and end times in epoch seconds, a
 * numeric campaignType and optional nested data for group buying, auctions and presale. Most
 * derived flags compare campaignType with the raw value of a Campaign entry. isGroup and
 * inCampaignTime also check the current clock against the start/end window. Some flags also
 * require their nested object to be present. The nested classes are only data holders, and every
 * class here is Serializable so the whole tree can be passed as one object.
 */
package com.alvabex.tv.plugin.live.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ECUICampaign : Serializable {
    @SerializedName("promotion_id")
    var promotionId: String? = null

    @SerializedName("label")
    var label: String? = null

    @SerializedName("pic")
    var pic: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("start_time")
    var startTime: Long = 0

    @SerializedName("end_time")
    var endTime: Long = 0

    @SerializedName("progress_text")
    var progressText: String? = null

    @SerializedName("campaign_type")
    var campaignType: Int = 0

    val isShopVipProduct: Boolean
        get() = campaignType == Campaign.SHOP_VIP_PRODUCT.raw

    /**
     * Seconds left until endTime, found by converting the clock to seconds. It goes negative once
     * the campaign has ended, e.g. endTime 1000 at now 900 gives 100, and at now 1100 gives -100.
     */
    val distanceTime: Long
        get() = endTime - System.currentTimeMillis() / 1000

    //商品价格的标签
    @SerializedName("sec_icon")
    var secIcon: String? = null

    //特殊营销活动的价格header
    @SerializedName("price_header")
    var priceHeader: String? = null

    //商品剩余库存
    @SerializedName("left_stock")
    var leftStock: Long = 0

    //商品总库存
    @SerializedName("stock")
    var stock: Long = 0

    //时间状态标示： 日期结束
    @SerializedName("time_end_label")
    var timeEndLabel: String? = null

    //时间状态弹标示： 日期开始
    @SerializedName("time_start_label")
    var timeStartLabel: String? = null


    //市场价
    @SerializedName("regular_price")
    var marketPrice: String? = null

    //使用的样式
    @SerializedName("style")
    var style: Int = 0

    @SerializedName("max_price")
    var maxPrice: String? = null

    //每人限购数
    @SerializedName("user_limit")
    var userLimit: Long = 0

    //拼团相关信息
    @SerializedName("group_data")
    var groupData: GroupData? = null

    @SerializedName("auction_info")
    var auctionInfo: ECPromotionAuctionInfo? = null

    /**
     * 拼团相关信息
     */
    class GroupData : Serializable {
        @SerializedName("group_label")
        var groupLabel: String? = null

        @SerializedName("group_size")
        val groupSize = 0

        @SerializedName("joined")
        val joined = 0

        @SerializedName("time")
        val time: String? = null

        /**
         * Nullable so that a missing value can be told apart from zero; null makes isEndingSoon
         * false.
         */
        @SerializedName("end_time")
        private val endTime: Long? = null

        /**
         * Subtracts the raw clock in milliseconds and compares with 600000 (10 minutes). It is
         * true both within the last ten minutes and after the end has passed, since the difference
         * is then negative.
         */
        val isEndingSoon: Boolean
            get() = if (endTime == null) {
                false
            } else endTime - System.currentTimeMillis() <= 10 * 60 * 1000
    }

    //竞拍信息
    class ECPromotionAuctionInfo : Serializable {
        @SerializedName("price")
        var price: Long? = null

        @SerializedName("price_label")
        var priceLabel: String? = null

        @SerializedName("current_user_info")
        var currentUserInfo: CurrentUserInfo? = null

        @SerializedName("button_label")
        var buttonLabel: String? = null

        @SerializedName("product_id")
        var productId: String? = null

        @SerializedName("jump_url")
        var jumpUrl: String? = null

        @SerializedName("status")
        var status: Int? = null

        /**
         * Possible values of the status field above.
         */
        companion object {
            // 竞拍准备中
            const val STATUS_PREPARE = 1

            // 拍卖中
            const val STATUS_ONGOING = 2

            // 成功 & 失败
            const val STATUS_SUCCESS = 3

            // 结束(流拍等)
            const val STATUS_END = 4

            // 取消
            const val STATUS_CANCEL = 5
        }
    }

    class CurrentUserInfo : Serializable {
        @SerializedName("user_name")
        var userName: String? = null

        @SerializedName("user_pic")
        var userPic: ECUrlModel? = null
    }

    /**
     * Needs all three conditions: the current time is inside the window, the type matches, and
     * groupData is present.
     */
    val isGroup: Boolean
        get() = inCampaignTime() && campaignType == Campaign.GROUP.raw && this.groupData != null


    val isSecKill: Boolean
        get() = campaignType == Campaign.SECKILL.raw

    val isGoodsSubsidy: Boolean
        get() = campaignType == 5

    //底部利益点 -- 预售
    @SerializedName("pre_sale_data")
    var preSaleData: ECPreSaleData? = null

    /**
     * A presale type without preSaleData does not count as presale.
     */
    val isPreSale: Boolean
        get() = campaignType == Campaign.PRE_SALE.raw && preSaleData != null

    /**
     * Both ends are inclusive and in seconds, e.g. start 100 and end 200 give true at now 200 and
     * false at 201. With both left at the default 0, the result is false for any current clock.
     */
    fun inCampaignTime(): Boolean {
        val now = System.currentTimeMillis() / 1000
        return now >= startTime && now <= endTime
    }

    val isAuction: Boolean
        get() = campaignType == Campaign.AUCTION.raw && auctionInfo != null

    val isPreheat: Boolean
        get() = campaignType == Campaign.PREHEAT.raw

    open class ECUrlModel : Parcelable, Serializable {
        @SerializedName("file_hash")
        var fileHash: String? = null

        @SerializedName("uri")
        var uri: String? = null

        @SerializedName("url_key")
        var urlKey: String? = null

        @SerializedName("url_list")
        var urlList: List<String>? = null

        @SerializedName("width")
        var width = 0

        @SerializedName("height")
        var height = 0

        @SerializedName("data_size")
        var size: Long = 0

        /**
         * Null when urlList is null or empty, otherwise its first entry.
         */
        val firstUrl: String?
            get() {
                urlList?.let {
                    return it.firstOrNull()
                }
                return null
            }

        constructor() {}

        /**
         * Only uri, urlKey and urlList are compared; fileHash, width, height and size do not
         * affect equality.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ECUrlModel) return false
            // Each check treats null as equal only to null.
            if (if (this.uri != null) this.uri != o.uri else o.uri != null) {
                return false
            }
            if (if (this.urlKey != null) this.urlKey != o.urlKey else o.urlKey != null) {
                return false
            }
            return if (this.urlList != null) this.urlList == o.urlList else o.urlList == null
        }

        override fun hashCode(): Int {
            // Hashes urlKey when it is non-empty, otherwise uri. The Kotlin nullable hashCode
            // gives 0 for null, and objects that are equal share all three compared fields, so
            // they get the same hash.
            val result = if (TextUtils.isEmpty(this.urlKey)) this.uri else this.urlKey
            return 31 * result.hashCode() + (this.urlList?.hashCode() ?: 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Only a presence marker is written; the model's fields are not parcelled.
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        class UrlModelCreator : Parcelable.Creator<ECUrlModel> {
            override fun createFromParcel(`in`: Parcel): ECUrlModel? {
                // The marker 1 from writeToParcel produces a new, empty instance, and 0 produces
                // null.
                return if (`in`.readInt() != 0) ECUrlModel() else null
            }

            override fun newArray(size: Int): Array<ECUrlModel?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
			val CREATOR: Parcelable.Creator<ECUrlModel> = UrlModelCreator()
        }
    }

    data class ECPreSaleData(
        @field:SerializedName("origin_price") val originPrice: Long, //原价
        @field:SerializedName("deposit_price") val depositPrice: Long, //预付定金价格
        @field:SerializedName("shop_svalue") val shopSValue: Long, //小店价格
        @field:SerializedName("discount_desc") val discountDesc: String //定金说明
    ) : Serializable
}
