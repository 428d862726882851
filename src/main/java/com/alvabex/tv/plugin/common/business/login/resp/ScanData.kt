/*
 * Scan payload carrying every Data field plus code, ticket and nextUrl.
 */
package com.alvabex.tv.plugin.common.business.login.resp

import com.google.gson.annotations.SerializedName

data class ScanData(
    val status: String = "",
    val qrcode: String = "",
    val token: String = "",
    val code: String = "",
    val ticket: String = "",
    val nextUrl: String = "",
    @SerializedName("qrcode_index_url")
    val qrCodeIndexUrl: String = "",
    @SerializedName("error_code")
    val errorCode: Int = 0,
    val description: String = ""
)
