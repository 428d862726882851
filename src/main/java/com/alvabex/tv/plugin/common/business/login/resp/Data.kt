/*
 * Gson target for a login response payload, with empty or zero defaults for every field.
 */
package com.alvabex.tv.plugin.common.business.login.resp

import com.google.gson.annotations.SerializedName

data class Data(
    val status: String = "",
    val qrcode: String = "",
    @SerializedName("qrcode_index_url")
    val qrCodeIndexUrl: String = "",
    val description: String = "",
    @SerializedName("error_code")
    val errorCode: Int = 0,
    val token: String = ""
)
