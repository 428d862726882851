/*
 * Holds one coupon definition read by Gson from JSON keys, with derived flags for its business
 * category, its claim window and its per-user limit. Identity rests on couponMetaId alone, so two
 * instances with the same id are equal and share a hash even when other fields differ.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import com.google.gson.annotations.SerializedName

class CouponMeta {
    /**
     * id
     */
    @SerializedName("coupon_meta_id")
    var couponMetaId: String = ""

    /**
     * 类型
     */
    @SerializedName("type_string")
    var typeString: String = ""

    @SerializedName("type_title")
    var typeTitle: String = ""

    /**
     * 满减额度
     */
    @SerializedName("threshold")
    var threshold: Long = 0

    /**
     * 固定减免金额
     */
    @SerializedName("credit")
    var credit: Long = 0

    /**
     * 直减/折扣百分比
     */
    @SerializedName("discount")
    var discount: Float = 0f

    /**
     * 优惠券类型
     */
    @SerializedName("type")
    var type: Int = 0

    /**
     * 优惠券限制
     */
    @SerializedName("user_apply_times")
    var userApplyTimes: Int = 0

    /**
     * 开始时间
     */
    @SerializedName("start_time_timestamp")
    var startTimeTimestamp: Long = 0

    /**
     * 结束时间
     */
    @SerializedName("expire_time_timestamp")
    var expireTimeTimestamp: Long = 0

    @SerializedName("business_category")
    var businessCategory: Long = 0

    @SerializedName("version")
    var version: Int = 0

    var note: String = ""

    val isNewCustomer get() = businessCategory == 1L

    val isPlatformCoupon get() = businessCategory == 2L

    // The timestamps are in seconds.
    val isOngoing get() = System.currentTimeMillis() / 1000 in startTimeTimestamp..expireTimeTimestamp

    /**
     * Both checks divide the current millis by 1000 to compare in seconds, and the window is
     * inclusive: with start 100 and expire 200, a clock at 200 is ongoing, 99 is upcoming, and 201
     * is neither.
     */
    val isUpcoming get() = System.currentTimeMillis() / 1000 < startTimeTimestamp

    // can be claimed now
    val isAvailable get() = isOngoing

    // a coupon with a per-user apply limit
    fun isLimited() = userApplyTimes > 0

    // the tag shown on the coupon: its type title, else the type name
    fun getTagText() = typeTitle.ifEmpty { typeString }

    /**
     * Equality ignores every field but couponMetaId, matching hashCode, so coupons deduplicate by
     * id in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CouponMeta
        return !(couponMetaId != other.couponMetaId)
    }

    override fun hashCode(): Int {
        return couponMetaId.hashCode()
    }
}
