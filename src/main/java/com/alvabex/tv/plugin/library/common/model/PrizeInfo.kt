/*
 * Describes one prize whose JSON fields Gson writes through private setters. The locked and hidden
 * flags can only be set in the constructor and are skipped by serialization.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

class PrizeInfo(
    @Transient //不能序列化这两个字段
    val locked: Boolean = false,
    @Transient
    val hidden: Boolean = false
) {
    @SerializedName("benefit_info_type")
    var benefitInfoType: Int = 0
        private set

    @SerializedName("prize_activity_id")
    var prizeActivityId: Long = 0
        private set

    @SerializedName("prize_id")
    var prizeId: Long = 0
        private set

    @SerializedName("detail")
    var detail: CouponResponse? = null
        private set

    /**
     * Two prizes are equal only when both carry the same non-zero prizeId, so instances left at
     * the default 0 never match another.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is PrizeInfo && prizeId != 0L && prizeId == other.prizeId
    }

    /**
     * Hashes by prizeId alone, matching equals, so locked, hidden and detail never affect set or
     * map lookups.
     */
    override fun hashCode(): Int {
        return prizeId.hashCode()
    }
}
