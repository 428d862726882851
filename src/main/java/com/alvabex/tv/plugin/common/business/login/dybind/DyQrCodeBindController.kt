/*
 * Drives a QR-code account bind or unbind on screen, in three steps: fetch a code, poll its scan
 * status, then authorize or refresh the token. startBindQrCode requests the code and stores its
 * token. startScanPolling then sends a status request on each timer tick, but only while a token
 * exists and no authorization or update is in flight. A "confirmed" status leads to requestAuth or
 * requestUpdateAuth, whose authStarted and updateStarted flags pause polling until they answer.
 * The class keeps the current view, token and flags as shared state, and release tears all of it
 * down.
 */
package com.alvabex.tv.plugin.common.business.login.dybind

import android.content.Context
import android.text.TextUtils
import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.account.api.a.AccountInfoCallback
import com.bytedance.sdk.account.api.c.AccountInfoResponse
import com.bytedance.sdk.account.impl.AccountManager
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.common.business.login.resp.DyQRCodeAuthJson
import com.alvabex.tv.plugin.common.business.login.resp.DyQRCodeBindJson
import com.alvabex.tv.plugin.common.business.login.resp.DyQRCodeScanJson
import com.alvabex.tv.plugin.common.business.login.resp.LoginResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.CommonToast
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 绑定逻辑经过 【初始化二维码】-- 【轮询确认扫码结果】 -- 【确认授权】 的过程
 */
class DyQrCodeBindController {

    /**
     * Every network call goes through this presenter, and release clears its subscriptions.
     */
    private val presenter = BindDyAccountPresenter()
    private var bindQrCallback: ResultCallback<DyQRCodeBindJson>? = null
    private var scanCallback: ResultCallback<DyQRCodeScanJson>? = null
    private var authCallback: ResultCallback<DyQRCodeAuthJson>? = null
    private var updateCallback: ResultCallback<LoginResponse>? = null
    /**
     * Set from the first QR response and replaced when a poll reports "expired". Polling sends no
     * request while it is null or empty.
     */
    private var token: String? = null
    /**
     * True from the moment an authorization request is sent until its callback answers. While it
     * is true, polling sends nothing and repeated "confirmed" results cannot start a second
     * request.
     */
    private var authStarted = false
    private var updateStarted = false
    private var context:Context? = null
    private var view: QCCodeView? = null
    private var pollSubscription: Subscription? = null
    private var enterFrom = ""
    private var couponId = 0L
    private var couponType = ""

    /**
     * expired makes each expiry swap the code only once. showQrCode clears it again after it shows
     * a valid new code. scanned is set on the first "scanned" status, and nothing in this class
     * resets it.
     */
    private var expired = false
    private var scanned = false


    /**
     * bind: true 为绑定流程，false 为解绑流程，默认是true
     */
    fun startBindQrCode(
        view: QCCodeView,
        bind: Boolean = true,
        enterFrom:String = "",
        couponId:Long = 0L,
        couponType:String = ""
    ) {
        // These are kept only so the log helpers can attach them to events later.
        this.enterFrom = enterFrom
        this.couponId = couponId
        this.couponType = couponType
        this.view = view
        bindQrCallback = object:ResultCallback<DyQRCodeBindJson> {
            override fun onSuccess(response: DyQRCodeBindJson?) {
                // The token is set before the null check, so a response without data clears it and
                // polling stays idle.
                token = response?.data?.token
                if (response?.data == null) {
                    this@DyQrCodeBindController.view?.showQCCodeImage("", null, true)
                    return
                }
                // The qrcode field is passed in showQrCode's token slot and qrCodeIndexUrl as the
                // image URL; both must be non-empty for the code to show.
                showQrCode(this@DyQrCodeBindController.view, response?.data?.qrcode, response?.data?.qrCodeIndexUrl, true)
                // Sends its event only when enterFrom is non-empty.
                logCodeShown()
                try {
                    val params = JSONObject()
                    JsonUtils2.putPairs(params, "status", "success")
                    AppLogCompat.onEventV3("get_qr_code", params)
                } catch (e: Exception) { }
            }

            override fun onFailure(tips: String?, errorCode: Int) {
                this@DyQrCodeBindController.view?.showQCCodeImage("", null, true)
                try {
                    val params = JSONObject()
                    JsonUtils2.putPairs(params,
                        "status", "fail",
                        "error_code", errorCode.toString() ?: "-1"
                    )
                    AppLogCompat.onEventV3("get_qr_code", params)
                } catch (e: Exception) { }
            }
        }
        // The "start" event below is logged right after the request is sent, so it does not wait
        // for the response.
        presenter?.bindDyAccount(view, bindQrCallback, bind)
        try {
            val params = JSONObject()
            JsonUtils2.putPairs(params, "status", "start")
            AppLogCompat.onEventV3("get_qr_code", params)
        } catch (e: Exception) { }
    }

    /**
     * If either the token or the URL is empty, it shows an empty placeholder and leaves expired as
     * it was. After an expiry, this means a later expiry is not handled until a valid code has
     * been shown.
     */
    private fun showQrCode(view: QCCodeView?, token: String?, imgUrl: String?, logEvent: Boolean) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(imgUrl)) {
            view?.showQCCodeImage(token, imgUrl, logEvent)
            expired = false
        } else {
            view?.showQCCodeImage("", null, true)
        }
    }

    /**
     * bind: true 为绑定流程，false 为解绑流程，默认是true
     */
    fun startScanPolling(
        context: Context,
        enterFrom: String,
        view: QCCodeView,
        bind: Boolean = true,
        couponId: Long = 0L,
        couponType: String = ""
    ) {
        this.context = context
        this.enterFrom = enterFrom
        this.couponId = couponId
        this.couponType = couponType
        this.view = view
        // The setting is in milliseconds and serves as both the first delay and the period, so the
        // first poll comes one interval after the start.
        val interval = PluginSettings.inst().mAccountQrCodeLoginCheckTime.get().toLong()
        // The timer runs on the computation scheduler but delivers ticks on the main thread, so
        // the callbacks can touch the view directly.
        pollSubscription = Observable.interval(interval, interval, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<Long> {
                override fun accept(t: Long?) {
                    pollStatus(t)
                }
                fun pollStatus(time: Long?) {
                    // Skips the tick while an auth or update request is pending or there is no
                    // token yet. Ticks keep arriving until release unsubscribes.
                    if (!authStarted && !StringUtils.isEmpty(token) && !updateStarted) {
                        // A new callback is built on each tick and replaces the stored one.
                        scanCallback = object : ResultCallback<DyQRCodeScanJson> {
                            override fun onSuccess(response: DyQRCodeScanJson?) {
                                // A bind uses the returned code, as requestAuth if
                                // DyTokenManager.authValid and as a token update otherwise. An
                                // unbind sends the ticket instead.
                                if (response?.data?.status == "confirmed") {
                                    if (bind) {
                                        if (DyTokenManager.authValid) {
                                            requestAuth(response?.data?.code, view, true)
                                        } else {
                                            requestUpdateAuth(response?.data?.code, view)
                                        }
                                    } else {
                                        requestAuth(response?.data?.ticket, view, false)
                                    }
                                }
                                // Only the first "scanned" status closes the dialog and logs both
                                // scan events.
                                if (response?.data?.status == "scanned" && !scanned) {
                                    scanned = true
                                    this@DyQrCodeBindController.view?.dismissQCCodeDialog()
                                    logScanEvent(bind)
                                    logCodeScan()
                                }
                                // On the first "expired" status, the new token and code from the
                                // same response replace the old ones, and the view is told not to
                                // log the display.
                                if (response?.data?.status == "expired" && !expired) {
                                    expired = true
                                    token = response?.data?.token
                                    showQrCode(this@DyQrCodeBindController.view, response?.data?.qrcode, response?.data?.qrCodeIndexUrl, false)
                                }
                            }

                            override fun onFailure(tips: String?, errorCode: Int) {}
                        }
                        presenter?.pollQRCodeScan(scanCallback, token, bind)
                    }
                }
            })
    }

    /**
     * Stores the view so the shared callback, created once, always acts on the latest view.
     */
    fun requestAuth(code: String?, view: QCCodeView, bind: Boolean) {
        this.view = view
        if (authCallback == null) {
            authCallback = object : ResultCallback<DyQRCodeAuthJson> {
                override fun onSuccess(response: DyQRCodeAuthJson?) {
                    val resultEvent = if (bind) "third_party_bind_result" else "third_party_unbind_result"
                    val bindEvent = if (bind) "bind_result" else ""
                    if (response?.message == "success") {
                        // The half-login view gets no success toast, but all other views do.
                        if (this@DyQrCodeBindController.view?.getConnectQCCodeBizType() != ConnectQCCodeBizType.HALF_LOGIN_VIEW) {
                            showBindToast(response, bind)
                        }
                        // On success the account info is refreshed, and only when that call
                        // succeeds does the view refresh its QR code.
                        AccountManager.getInstance().getAccountInfo("normal", object : AccountInfoCallback() {
                            override fun onSuccess(response: AccountInfoResponse) {
                                this@DyQrCodeBindController.view?.refreshQCCode()
                            }

                            override fun onError(response: AccountInfoResponse, errorCode: Int) { }
                        })
                        // The server description is used when present; otherwise a fixed success
                        // text is used.
                        val msg = response?.data?.description ?: if (bind) "绑定成功" else "解绑成功"
                        logResultEvent(resultEvent, "success", "0", msg)
                        logBindResult(bindEvent, "success", "0", msg) // 绑定结果
                    } else {
                        val msg = response?.data?.description ?: if (bind) "绑定失败" else "解绑失败"
                        // Four error codes get fixed toast texts. Any other code shows the server
                        // description or the fallback text.
                        when (response?.data?.errorCode) {
                            6 -> CommonToast.showToast("服务器出了点小意外，努力修复中")
                            1902 -> CommonToast.showToast("获取用户信息异常")
                            1041 -> CommonToast.showToast("该用户已经授权，请更换用户或者先解绑")
                            1030 -> CommonToast.showToast("绑定失败\n抖音已绑定其他鲜时光账号")
                            else -> CommonToast.showToast(msg)
                        }
                        logResultEvent(resultEvent, "fail", "${response?.data?.errorCode}", msg)
                        logBindResult(bindEvent, "fail", "${response?.data?.errorCode}", msg) // 绑定结果
                    }
                    // Cleared whatever the result, so polling can continue and another
                    // confirmation can trigger a new request.
                    authStarted = false
                }

                override fun onFailure(tips: String?, errorCode: Int) {
                    authStarted = false
                }
            }
        }
        // Drops the call if an authorization is already in flight.
        if (!authStarted) {
            authStarted = true
            presenter?.authorizeDyAccount(code, authCallback, bind)
        }
    }

    /**
     * Used for a bind when DyTokenManager.authValid is false. It follows the same single-flight
     * pattern as requestAuth, using updateStarted.
     */
    fun requestUpdateAuth(code: String?, view: QCCodeView) {
        this.view = view
        if (updateCallback == null) {
            updateCallback = object : ResultCallback<LoginResponse> {
                override fun onSuccess(response: LoginResponse?) {
                    // The response is handed to DyTokenManager before message is checked, so this
                    // happens on failure replies too.
                    DyTokenManager.applyTokenResponse(response)
                    if (response?.message == "success") {
                        if (this@DyQrCodeBindController.view?.getConnectQCCodeBizType() != ConnectQCCodeBizType.HALF_LOGIN_VIEW) {
                            CommonToast.showToast("更新抖音授权结果成功")
                        }
                        this@DyQrCodeBindController.view?.refreshQCCode()
                        val msg = response?.data?.extra?: "更新抖音授权结果成功"
                        logBindResult("bind_result", "success", "0", msg)
                    } else {
                        // The failure toast shows on every view, including the half-login view.
                        val msg = response?.data?.extra ?: "更新抖音授权结果失败"
                        CommonToast.showToast(msg)
                        logBindResult("bind_result", "fail", "${response?.data?.errorCode}", msg)
                    }
                    updateStarted = false
                }

                override fun onFailure(tips: String?, errorCode: Int) { updateStarted = false }
            }
        }
        if (!updateStarted) {
            updateStarted = true
            presenter?.updateAuthToken(code, updateCallback)
        }
    }

    /**
     * An unbind gets a fixed toast. A bind reports whether syncing the phone number failed.
     */
    private fun showBindToast(response: DyQRCodeAuthJson, bind: Boolean) {
        if (!bind) {
            CommonToast.showToast("解绑成功")
        } else {
            if (response.isBindMobileFailed) {
                CommonToast.showToast("绑定抖音成功，抖音手机号同步失败")
            } else {
                CommonToast.showToast("绑定成功")
            }
        }
    }

    /**
     * Stops the polling timer and drops all callbacks, the context and the view. If a callback
     * still runs later, its view calls do nothing because the view is null.
     */
    fun release() {
        presenter?.clearSubscriptions() // 离开解除网络监听
        scanCallback = null
        pollSubscription?.apply {
            if (!isUnsubscribed) {
                unsubscribe()
            }
        }
        pollSubscription = null
        bindQrCallback = null
        updateCallback = null
        authCallback = null
        context = null
        view = null
    }

    /**
     * Logs the overall bind or unbind result, tagged with the stored enterFrom and the "aweme"
     * platform.
     */
    private fun logResultEvent(event: String, result: String?, errorCode: String?, failInfo: String?) {
        AppLogCompat.onEventV3(event,
            "enter_from", enterFrom,
            "result", result,
            "platform", "aweme",
            "error_code", errorCode,
            "fail_info", failInfo
        )
    }

    /**
     * Takes enterFrom as a parameter rather than using the stored field. It sends duration as a
     * string.
     */
    fun logPageExit(enterFrom: String, exitType: String, duration: Long) {
        AppLogCompat.onEventV3("bind_page_exit",
            "enter_from", enterFrom,
            "exit_type", exitType,
            "platform", "aweme",
            "duration", "$duration"
        )
    }

    /**
     * Adds the coupon fields only when they are set, meaning a non-zero id or a non-empty type.
     */
    private fun logCodeShown() {
        val params = JSONObject().apply {
            if (couponId != 0L) {
                put("coupon_id", couponId)
            }
            if (couponType.isNotEmpty()) {
                put("coupon_type", couponType)
            }
            // The event is sent from inside this check, so nothing is logged when enterFrom is
            // empty.
            if (enterFrom.isNotEmpty()) {
                put("enter_from", enterFrom)
                put("platform", "aweme")
                AppLogCompat.onEventV3("account_bind_code_show", this)
            }
        }
    }

    /**
     * Unlike logCodeShown, this always sends its event, even when enterFrom is empty.
     */
    private fun logCodeScan() {
        val params = JSONObject().apply {
            if (couponId != 0L) {
                put("coupon_id", couponId)
            }
            if (couponType.isNotEmpty()) {
                put("coupon_type", couponType)
            }
            put("enter_from", enterFrom)
            put("platform", "aweme")
            AppLogCompat.onEventV3("bind_code_scan", this)
        }
    }

    /**
     * The unbind variant carries no parameters.
     */
    private fun logScanEvent(bind: Boolean) {
        if (bind) {
            AppLogCompat.onEventV3("bind_qr_code_scan",
                "enter_from", enterFrom
            )
        } else {
            AppLogCompat.onEventV3("unbind_page_qr_code_scan")
        }
    }

    /**
     * An empty or null event name means an unbind, so nothing is logged.
     */
    private fun logBindResult(bindEvent: String?, result: String, errorCode: String?, failInfo: String?) {
        // 只用来记录绑定事件时的结果
        if (bindEvent?.isNotEmpty() == true) {
            AppLogCompat.onEventV3(bindEvent,
                "enter_from", enterFrom,
                "result", result,
                "platform", "aweme",
                "error_code", errorCode,
                "fail_info", failInfo
            )
        }
    }
}
