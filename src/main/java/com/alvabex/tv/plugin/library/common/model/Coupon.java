/*
 * Gson-mapped coupon record. Each field is filled from the snake_case JSON key named in its
 * SerializedName annotation, and every field except hasApplied can only be read after parsing. A
 * key missing from the JSON leaves its field at the Java default: 0 for numbers and null for
 * strings.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public final class Coupon {
    @SerializedName(value = "coupon_meta_id")
    private long couponMetaId;

    @SerializedName(value = "coupon_activity_id")
    private long couponActivityId;

    @SerializedName(value = "valid_period_string")
    private String validPeriodString;

    @SerializedName(value = "type_string")
    private String typeString;

    @SerializedName(value = "tv_threshold_string")
    private String tvThresholdString;

    @SerializedName(value = "credit")
    private long credit;

    @SerializedName(value = "coupon_biz_type")
    private int couponBizType;

    @SerializedName(value = "tv_coupon_type")
    private String tvCouponType;

    @SerializedName(value = "has_applied")
    private int hasApplied;

    public final long getCouponMetaId() {
        return this.couponMetaId;
    }

    public final long getCredit() {
        return this.credit;
    }


    /**
     * The only setter, so hasApplied is the one value a caller can change after parsing; it is
     * kept as an int, the same type the JSON key maps into.
     */
    public final void setHasApplied(int hasApplied) {
        this.hasApplied = hasApplied;
    }

    public final int getHasApplied() {
        return this.hasApplied;
    }

    public final String getTypeString() {
        return this.typeString;
    }

    public final String getTvThresholdString() {
        return this.tvThresholdString;
    }

    public final int getCouponBizType() {
        return this.couponBizType;
    }

    public final String getTvCouponType() {
        return this.tvCouponType;
    }

    public final long getCouponActivityId() {
        return this.couponActivityId;
    }

    public final String getValidPeriodString() {
        return this.validPeriodString;
    }
}
