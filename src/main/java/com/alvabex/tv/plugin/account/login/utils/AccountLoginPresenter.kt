/*
 * Drives phone SMS login through the account SDK: sendSmsCode requests a code and loginWithSmsCode
 * submits phone and code, both through accountApi, which exists only when QR login is enabled at
 * construction. Results arrive on two lazily built, reused callbacks; each forwards to
 * loginListener, fills the LoginParams stored by sendSmsCode, and reports it through reportSendSms
 * or reportLoginResult, while the a overrides also run LoginErrorHandler and mark loginType 0.
 * sendSmsCode must run first for login results to be reported.
 */
package com.alvabex.tv.plugin.account.login.utils

import android.net.Uri
import com.bytedance.sdk.account.api.call.x30_b
import com.bytedance.sdk.account.api.x30_f
import com.bytedance.sdk.account.f.a.x30_d
import com.bytedance.sdk.account.f.a.x30_e
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.common.business.login.LoginCallback
import com.alvabex.tv.plugin.common.business.login.LoginParams
import java.util.LinkedHashMap

class AccountLoginPresenter(loginListener: LoginCallback?) {
    
    private val errorHelper: LoginErrorHandler by lazy { LoginErrorHandler() }
    
    /**
     * Stays null when QR login is disabled; every call uses a safe call, so then no request is
     * sent and no callback fires.
     */
    private var accountApi: x30_f? = null

    var loginListener: LoginCallback? = loginListener
        private set
    
    private var sendCodeCallback: SendCodeCallback? = null
    
    private var quickLoginCallback: QuickLoginCallback? = null
    /**
     * Set only after a successful send and never reset, so every later send result from this
     * presenter reports resend.
     */
    private var isResend = false
    /**
     * Set only by sendSmsCode; a login without a prior send leaves it null, and reportLoginResult
     * then sends nothing.
     */
    private var loginEventBean: LoginParams? = null
    
    init {
        if (HostBuildUtils.isEnableQrLogin()) {
            accountApi = BDAccountDelegate.createBDAccountApi(HostApplicationUtils.getContext())
        }
    }
    
    fun sendSmsCode(mPhoneNumber: String, eventBean: LoginParams) {
        loginEventBean = eventBean
        accountApi?.a(mPhoneNumber, null, 24, getSendCodeCallback())
    }
    
    fun loginWithSmsCode(mPhoneNumber: String, codeNum: String) {
        val map: MutableMap<String, String> = LinkedHashMap()
        // The IMEI is URL-encoded before going into the uuid extra.
        val imei = Uri.encode(HostApplicationUtils.getImei())
        map["uuid"] = imei
        accountApi?.a(mPhoneNumber, codeNum, null, "", map, getQuickLoginCallback())
    }

    fun getSendCodeCallback(): SendCodeCallback {
        // Built once and reused, so all sends share the same isResend and loginEventBean.
        if (sendCodeCallback == null) {
            sendCodeCallback = object : SendCodeCallback() {
                override fun d(response: x30_b<x30_e>) {
                    loginListener?.onAccountResult(response)
                    loginEventBean?.apply {
                        // These map in reportSendSms to send_method, send_reason and status; for
                        // example, a second successful send reports send_method resend and status
                        // success.
                        callbackUrl = if (isResend) "resend" else "user_click"
                        nonce = 7.toString()
                        loginType = 1
                    }
                    reportSendSms(loginEventBean)
                    // Only this path flips the flag, so failed sends before the first success
                    // still report user_click.
                    isResend = true
                }
                
                override fun a(response: x30_b<x30_e>, i: Int) {
                    errorHelper.handleLoginError(response, i, ActivityStack.getTopActivity())
                    loginListener?.onAccountResult(response, i)
                    loginEventBean?.apply {
                        callbackUrl = if (isResend) "resend" else "user_click"
                        nonce = 7.toString()
                        loginType = 0
                        // Failure details come from the response's error and errorMsg, written to
                        // error_code and fail_info.
                        status = response.error
                        platform = response.errorMsg
                    }
                    reportSendSms(loginEventBean)
                }
            }
        }
        return sendCodeCallback!!
    }

    fun getQuickLoginCallback(): QuickLoginCallback {
        if (quickLoginCallback == null) {
            quickLoginCallback = object : QuickLoginCallback() {
                override fun d(response: x30_b<x30_d>?) {
                    loginListener?.let {
                        it.onTokenResult(response)
                    }
                    // extra becomes login_method phone_sms in reportLoginResult.
                    loginEventBean?.apply {
                        extra = "phone_sms"
                        loginType = 1
                    }
                    reportLoginResult(loginEventBean)
                }
                
                override fun a(response: x30_b<x30_d>?, i: Int) {
                    errorHelper.handleLoginError(response, i, ActivityStack.getTopActivity())
                    if (loginListener != null) {
                        loginListener!!.onTokenResult(response, i)
                    }
                    loginEventBean?.apply {
                        extra = "phone_sms"
                        loginType = 0
                        // Unlike the send path, status here is the callback's int argument rather
                        // than response.error, and fail_info is null when no response arrives.
                        status = i
                        platform = response?.errorMsg
                    }
                    reportLoginResult(loginEventBean)
                }
            }
        }
        return quickLoginCallback!!
    }
    

    /**
     * Only stops forwarding to the listener; callbacks still run the error handler and report
     * events.
     */
    fun clearLoginListener() {
        this.loginListener = null
    }
}
