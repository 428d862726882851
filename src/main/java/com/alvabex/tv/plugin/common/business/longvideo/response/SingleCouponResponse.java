package com.alvabex.tv.plugin.common.business.longvideo.response;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.PrizeInfo;

/**
 * Answer to claiming one coupon: code 0 with the claimed prize on success; other codes tell why
 * it failed (1 failed, 10001 and up for the particular reasons).
 */
public class SingleCouponResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("prize")
    private PrizeInfo prize;

    public int getCode() {
        return code;
    }

    public PrizeInfo getPrize() {
        return prize;
    }
}
