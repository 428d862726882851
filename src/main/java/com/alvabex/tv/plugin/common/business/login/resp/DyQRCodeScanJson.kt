/*
 * Gson target for the scan response; data stays null when the key is absent.
 */
package com.alvabex.tv.plugin.common.business.login.resp

import com.google.gson.annotations.SerializedName

data class DyQRCodeScanJson(
    @SerializedName("message")
    val message: String = "",
    @SerializedName("data")
    val data: ScanData? = null
)
