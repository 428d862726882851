/*
 * Orders coupons by start timestamp, newest first, because the arguments to compareValues are
 * swapped; coupons with a null timestamp sort last.
 */
package com.alvabex.tv.plugin.eclive_specific.viewmodel

import com.alvabex.tv.plugin.eclive_specific.repository.CouponDetailResponse.CouponFullInfo
import kotlin.comparisons.compareValues

class CouponTimeDescComparator : Comparator<CouponFullInfo> {
    override fun compare(
        a: CouponFullInfo?,
        b: CouponFullInfo?
    ) =
        compareValues<Long>(b?.couponMeta?.startTimeTimestamp, a?.couponMeta?.startTimeTimestamp)
}
