/*
 * Carries two nullable display strings, send_mode_text and freight_detail_text, that Gson fills
 * from JSON.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

data class FreightInfo(
    @SerializedName("send_mode_text")
    val sendModeText: String? = null,
    @SerializedName("freight_detail_text")
    val freightDetailText: String? = null
)
