/*
 * Gson-mapped result of a coupon apply request, giving the coupon metadata, a result text and one
 * result code merged from two JSON fields.
 */
package com.alvabex.tv.plugin.eclive_specific.data;

import com.google.gson.annotations.SerializedName;

public final class CouponApplyResult {
    @SerializedName("code")
    private int code;
    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("coupon_meta")
    private CouponMeta couponMeta;
    @SerializedName("apply_result_text")
    private String applyResultText = "";

    public final CouponMeta getCouponMeta() {
        return couponMeta;
    }

    public final String getApplyResultText() {
        return applyResultText;
    }

    public final int getResultCode() {
        // Prefers code, then status_code; for example, code 0 with status_code 7 gives 7, and both
        // at 0 give 0.
        return this.code != 0 ? this.code : (this.statusCode != 0 ? this.statusCode : 0);
    }
}
