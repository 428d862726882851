/*
 * Immutable result of a QR code request, holding the raw BaseApiResponse beside parsed fields:
 * success flag, error code and message, QR code and link, session token, expiry and frontier
 * settings. Every field has a default, so a bare instance reads as failed with empty strings, zero
 * expiry and default FrontierParams.
 */
package com.alvabex.tv.plugin.common.business.login.model

import com.bytedance.sdk.account.api.call.BaseApiResponse

data class GetQRCodeResponseXSG(
        val response: BaseApiResponse? = null,

        /**
         * 是否成功
         */
        val success : Boolean = false,

        val api : Int = 0,

        val errorCode: Int = 0,

        val captcha: String = "",

        /**
         * 二维码详细文案跳转链接
         */
        val descUrl : String = "",

        /**
         * 二维码提示文案
         */
        val description : String = "",

        /**
         * 二维码
         */
        val qrCode : String = "",

        /**
         * 二维码链接
         */
        val qrCodeUrl : String = "",

        /**
         * 会话
         */
        val token : String = "",

        /**
         * app名称
         */
        val appName: String = "",

        val webName: String = "",

        val errorMsg: String = "",

        val expireTime: Long = 0L,

        val isFrontier: Boolean = false,

        val frontierParams: FrontierParams = FrontierParams()

)
