/*
 * Callback contract for login results: account results, QR code fetches, QR scan results, token
 * results and user info each come as a plain overload and as one taking an extra Int type.
 * getBizType reports which QrCodeBizType scene the callback serves. NoOpLoginCallback leaves every
 * result method empty and returns MOBILE_LOGIN_SCENE, so a subclass overrides only the results it
 * cares about.
 */
package com.alvabex.tv.plugin.common.business.login

import com.bytedance.sdk.account.api.call.UserApiResponse
import com.bytedance.sdk.account.api.call.x30_b
import com.bytedance.sdk.account.f.a.x30_d
import com.bytedance.sdk.account.f.a.x30_e
import com.alvabex.tv.plugin.common.business.login.model.GetQRCodeResponseXSG

/**
 *     desc   : 登录回调
 */
interface LoginCallback {

    /**
     * 登录回调
     */
    fun onAccountResult(result: x30_b<x30_e>)

    /**
     * Overloads share names, so which one runs depends only on whether the caller passes a type.
     */
    fun onAccountResult(result: x30_b<x30_e>, type: Int)

    /**
     * 获取二维码
     */
    fun onAccountResult(result: GetQRCodeResponseXSG?)

    /**
     * Unlike the single-argument QR overload, this one takes a non-null GetQRCodeResponseXSG.
     */
    fun onAccountResult(result: GetQRCodeResponseXSG, type: Int)

    /**
     * 扫描二维码结果
     */
    fun onCaptchaResult(result: QrCodeResult?)

    fun onCaptchaResult(result: QrCodeResult?, type: Int)

    /**
     * 获取 Token
     */
    fun onTokenResult(result: x30_b<x30_d>?)

    fun onTokenResult(result: x30_b<x30_d>?, type: Int)

    /**
     * 获取用户信息
     */
    fun onUserResponse(result: UserApiResponse?)

    fun onUserResponse(result: UserApiResponse?, type: Int)

    fun getBizType(): QrCodeBizType

    open class NoOpLoginCallback : LoginCallback {

        override fun onAccountResult(response: x30_b<x30_e>) {
        }

        override fun onAccountResult(response: x30_b<x30_e>, type: Int) {
        }

        override fun onAccountResult(result: GetQRCodeResponseXSG?) {
        }

        override fun onAccountResult(response: GetQRCodeResponseXSG, type: Int) {
        }

        override fun onCaptchaResult(result: QrCodeResult?) {
        }

        override fun onCaptchaResult(result: QrCodeResult?, type: Int) {
        }

        override fun onTokenResult(result: x30_b<x30_d>?) {
        }

        override fun onTokenResult(result: x30_b<x30_d>?, type: Int) {
        }

        override fun onUserResponse(result: UserApiResponse?) {
        }

        override fun onUserResponse(result: UserApiResponse?, type: Int) {
        }

        override fun getBizType(): QrCodeBizType {
            return QrCodeBizType.MOBILE_LOGIN_SCENE
        }
    }

}
