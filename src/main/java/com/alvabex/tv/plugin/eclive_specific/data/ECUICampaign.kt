/*
 * Describes the campaign attached to a product as Gson reads it, plus predicates that classify it
 * by campaignType. Several predicates also need the matching payload object (groupData,
 * preSaleData or auctionInfo), and the group check also needs the current time inside the campaign
 * window, so a type match alone can still give false. Campaign times here are compared in seconds
 * since the epoch, taken by dividing the current millis by 1000. Nested classes hold the group,
 * pre-sale, auction and image payloads, and each is Serializable like the outer class.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ECUICampaign: Serializable {
    @SerializedName("price_header")
    var priceHeader: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("pic")
    var pic: String? = null

    @SerializedName("campaign_type")
    var campaignType: Int = 0

    @SerializedName("start_time")
    var startTime: Long = 0

    @SerializedName("end_time")
    var endTime: Long = 0

    @SerializedName("style")
    var style: Int = 0

    @SerializedName("group_data")
    var groupData: GroupData? = null

    @SerializedName("pre_sale_data")
    var preSaleData: ECPreSaleData? = null

    @SerializedName("promotion_id")
    var promotionId: String? = null

    @SerializedName("regular_price")
    var marketPrice: String? = null

    @SerializedName("auction_info")
    var auctionInfo: ECPromotionAuctionInfo? = null

    /**
     * A group buy counts only while inCampaignTime holds and groupData was sent, so outside the
     * window this returns false even when the type matches.
     */
    fun isGroup(): Boolean {
        return inCampaignTime() && campaignType == Campaign.GROUP.raw && groupData != null
    }

    fun isSecKill(): Boolean {
        return campaignType == Campaign.SECKILL.raw
    }

    fun isGoodsSubsidy(): Boolean {
        return campaignType == 5
    }

    fun isPreSale(): Boolean {
        return campaignType == Campaign.PRE_SALE.raw && preSaleData != null
    }

    /**
     * The seconds window is inclusive: with startTime 1000 and endTime 2000, a clock of 2000 s is
     * inside and 2001 s is not, and with both times left at 0 any present time falls outside.
     */
    fun inCampaignTime(): Boolean {
        val currentTime = System.currentTimeMillis() / 1000
        return currentTime in startTime..endTime
    }

    fun isAuction(): Boolean {
        return campaignType == Campaign.AUCTION.raw && auctionInfo != null
    }

    /**
     * Seconds left until endTime. It turns negative once the campaign has ended, so endTime 2000
     * at a clock of 2010 gives -10.
     */
    val distanceTime: Long get() = endTime - System.currentTimeMillis() / 1000

    data class ECPreSaleData(@SerializedName("origin_price") val originPrice: Long, @SerializedName("deposit_price") val depositPrice: Long, @SerializedName("shop_svalue") val shopSValue: Long, @SerializedName("discount_desc") val discountDesc: String) :
        Serializable

    /**
     * Status holds one of the STATUS_ constants below, and price and status stay null when their
     * keys are absent.
     */
    class ECPromotionAuctionInfo: Serializable {
        @SerializedName("status")
        var status: Int? = null

        @SerializedName("price")
        var price: Long? = null

        @SerializedName("price_label")
        var priceLabel: String? = null

        companion object {
            const val STATUS_PREPARE = 1
            const val STATUS_ONGOING = 2
            const val STATUS_SUCCESS = 3
            const val STATUS_END = 4
            const val STATUS_CANCEL = 5
        }
    }

    class GroupData: Serializable {
        @SerializedName("pic")
        var pic: String? = null

        @SerializedName("time")
        var time: String? = null

        /**
         * 成团人数
         */
        @SerializedName("group_size")
        var groupSize: Int = 0

        @SerializedName("joined")
        var joined: Int = 0

        @SerializedName("group_label")
        var groupLabel: String? = null

        /**
         * Private, so callers read it only through isEndingSoon.
         */
        @SerializedName("end_time")
        private var endTime: Long? = null

        /**
         * Returns false when endTime is absent. Otherwise it returns true whenever endTime minus
         * the current millis is at most 600000, which includes values already in the past.
         */
        fun isEndingSoon() : Boolean {
            endTime?.let {
                // 10分钟内
                return (it - System.currentTimeMillis()) <= (10 * 60 * 1000)
            }
            return false
        }
    }

    fun isPreheat(): Boolean {
        return campaignType == Campaign.PREHEAT.raw
    }

    fun isShopVipProduct(): Boolean {
        return campaignType == Campaign.SHOP_VIP_PRODUCT.raw
    }

    /**
     * Image reference with its candidate URLs. Equality uses uri, urlKey and urlList, while width,
     * height, fileHash and size are ignored.
     */
    open class ECUrlModel(): Parcelable, Serializable {
        @SerializedName("uri")
        var uri: String? = null

        @SerializedName("url_list")
        var urlList: List<String>? = null

        @SerializedName("width")
        var width: Int = 0

        @SerializedName("height")
        var height: Int = 0

        @SerializedName("file_hash")
        var fileHash: String? = null

        @SerializedName("url_key")
        var urlKey: String? = null

        @SerializedName("data_size")
        var size: Long = 0

        val firstUrl: String? get() = urlList?.firstOrNull()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ECUrlModel) return false

            if (uri != other.uri) return false
            if (urlKey != other.urlKey) return false
            return if (urlList != null) urlList == other.urlList else other.urlList == null
        }

        override fun hashCode(): Int {
            // The hash starts from urlKey, or from uri when urlKey is null or empty, then mixes in
            // urlList. Since equal models share both keys, this stays consistent with equals.
            var result = if (TextUtils.isEmpty(urlKey)) uri?.hashCode() ?: 0 else urlKey.hashCode()
            result = 31 * result + (urlList?.hashCode() ?: 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ECUrlModel> = NestedUrlModelCreator
        }

        object NestedUrlModelCreator : Parcelable.Creator<ECUrlModel> {
            override fun createFromParcel(parcel: Parcel): ECUrlModel? {
                return if (parcel.readInt() != 0) ECUrlModel() else null
            }

            override fun newArray(size: Int): Array<ECUrlModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
