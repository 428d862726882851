/*
 * Holds a coupon group response: a numeric code, a message, a list of PrizeInfo and a QR code
 * string, each with a getter and setter.
 */
package com.alvabex.tv.plugin.eclive_specific.data;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.PrizeInfo;

import java.util.List;

public class CouponGroupResponse {
    private int code;
    private String message;
    /**
     * Has no SerializedName, so Gson reads it from the JSON key prize_list by field name, even
     * though its accessors are named getPrize and setPrize.
     */
    private List<PrizeInfo> prize_list;
    @SerializedName("qr_code")
    private String qrCode;

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public List<PrizeInfo> getPrize() {
        return prize_list;
    }

    public void setPrize(final List<PrizeInfo> prize) {
        this.prize_list = prize;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(final String qrCode) {
        this.qrCode = qrCode;
    }
}
