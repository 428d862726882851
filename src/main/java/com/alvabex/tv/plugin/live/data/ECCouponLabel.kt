/*
 * Serializable coupon label read by Gson; each field starts at its declared default and is
 * overwritten only by a key present in the JSON.
 */
package com.alvabex.tv.plugin.live.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ECCouponLabel : Serializable {

    @SerializedName("coupon_applet")
    var applet: String? = null

    @SerializedName("id")
    var id: String? = null

    /**
     * A plain Int flag kept exactly as received, 0 when the key is missing.
     */
    @SerializedName("is_show")
    var isShow = 0

    @SerializedName("kol_user_tag")
    var kolUserTag: Long = 0

    @SerializedName("tag")
    var tag: String? = null

    @SerializedName("tag_background")
    var tagColor: String? = null

    @SerializedName("tag_header")
    var tagHeader: String? = null

    @SerializedName("tag_icon")
    var tagIcon: String? = null

    @SerializedName("url")
    var url: String? = null

    /**
     * Defaults to 1, the same value as COUPON_TYPE_1, when the key is missing.
     */
    @SerializedName("type")
    var type = 1

    companion object {
        const val COUPON_TYPE_1 = 1
        const val COUPON_TYPE_2 = 2
        const val COUPON_TYPE_3 = 3
        const val COUPON_TYPE_4 = 4
        const val COUPON_TYPE_6 = 6
        const val COUPON_TYPE_8 = 8
        const val KOL_USER_TAG_FANS = 1 // 粉丝
        const val KOL_USER_TAG_ALL = 1 // 全员可领取
        const val COUPON_NEW_CUSTOMER = 3 // 新户礼
        const val COUPON_NEW_CUSTOMER_GIFT = 5 //新客专享礼包
    }
}
