/*
 * Gson model for a coupon detail reply carrying the coupon list, a QR code, the server time and an
 * expiry duration; coupon entries compare equal by their couponMeta alone.
 */
package com.alvabex.tv.plugin.eclive_specific.repository

import com.google.gson.annotations.SerializedName
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveSettings

class CouponDetailResponse {
    @SerializedName("coupon_list")
    val coupons: List<CouponFullInfo>? = null

    @SerializedName("server_time")
    private val serverTime: Long? = 0

    @SerializedName("qr_code")
    val qrCode: String? = null

    /**
     * When the JSON has no expire_duration, the value from LiveSettings.pollingTime set by the
     * initializer remains.
     */
    @SerializedName("expire_duration")
    val expireDuration: Long = LiveSettings.pollingTime

    class CouponFullInfo {

        @SerializedName("coupon_meta")
        val couponMeta: CouponMeta? = null

        @SerializedName("config")
        val config: CouponConfig? = null

        /**
         * Only couponMeta decides equality and hash, so entries with the same meta but different
         * config count as duplicates; two null metas are equal and hash to 0.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (javaClass != other?.javaClass) {
                return false
            }

            other as CouponFullInfo

            if (couponMeta != other.couponMeta) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return couponMeta?.hashCode() ?: 0
        }
    }
}
