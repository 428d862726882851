/*
 * Gson wrapper whose single coupon key holds the Coupon; getCoupon returns null when that key is
 * absent.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public final class CouponResponse {
    @SerializedName(value = "coupon")
    private Coupon coupon;

    public final Coupon getCoupon() {
        return this.coupon;
    }
}
