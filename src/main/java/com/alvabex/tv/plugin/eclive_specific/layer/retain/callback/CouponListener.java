/*
 * Reports the outcome of a coupon as one of three calls (applied, failed or cancelled), each given
 * the coupon and its CouponConfig.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.retain.callback;

import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig;
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta;

public interface CouponListener {
    void onCouponApplied(CouponMeta coupon, CouponConfig couponConfig);
    void onCouponFailed(CouponMeta coupon, CouponConfig couponConfig);
    void onCouponCancelled(CouponMeta coupon, CouponConfig couponConfig);
}
