/*
 * Price parts read separately: prefix and suffix strings around a Long taken from value_by_cent,
 * all nullable.
 */
package com.alvabex.tv.plugin.smallvideo.bean

import com.google.gson.annotations.SerializedName

data class EffectivePrice(
    @SerializedName("prefix")
    val prefix: String? = null,
    @SerializedName("value_by_cent")
    val valueByCent: Long? = null,
    @SerializedName("suffix")
    val suffix: String? = null,
)
