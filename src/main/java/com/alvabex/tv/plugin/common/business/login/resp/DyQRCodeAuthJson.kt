/*
 * Mutable Gson target for a QR-code auth response, with a nested payload holding a list of
 * connection entries.
 */
package com.alvabex.tv.plugin.common.business.login.resp

import com.google.gson.annotations.SerializedName

class DyQRCodeAuthJson {

    var message: String? = null

    var data: Data? = null

    /**
     * Defaults to true, so it stays true whenever the response omits this key.
     */
    @SerializedName("is_bind_mobile_failed")
    var isBindMobileFailed: Boolean = true

    class Data {

        var connects: List<Connect>? = null

        @SerializedName("error_code")
        var errorCode: Int = 0

        var description: String = ""
    }

    class Connect {
        @SerializedName("platform_screen_name")
        var platformScreenName: String? = ""
    }
}
