/*
 * Gson-mapped lottery details holding an open time and optional text lines, both defaulted when
 * absent.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ECPromotionLotteryInfo(
    @SerializedName("open_time")
    val openTime: Long = 0L,
    @SerializedName("text")
    val text: MutableList<String>? = null
) : Serializable {
}
