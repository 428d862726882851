/*
 * Runs a QR-code login: startQrLogin resets state, refreshes the report parameters, checks the
 * network and requests a QR code, and onQrCodeResponse stores the token, may register a frontier
 * listener, and starts an interval poll. Each poll tick, or a matching frontier message, calls
 * checkLoginStatus, and the cached status callback routes results into onQrCodeStatus. That method
 * tracks scanners, finishes login with user data or starts a one-time auth-code login, and reports
 * outcomes. The requesting and authorizing flags stop ticks from overlapping a pending request.
 * cancelQrLogin and resetQrLogin stop polling, send an expire URL while a poll is active, and
 * cancel the user-info call.
 */
package com.alvabex.tv.plugin.account.login.utils

import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI
import com.bytedance.sdk.account.api.x30_f
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.bytedance.sdk.account.api.c.x30_e
import com.bytedance.sdk.account.i.x30_a
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.android.tv.connection.abs.IFrontierService
import com.alvabex.android.tv.connection.listener.IFrontierListener
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.account.sdk.BDAccountPresenter
import com.alvabex.tv.plugin.account.sdk.QrCodeStatusCallback as QRCodeStatusCallback
import com.alvabex.tv.plugin.account.sdk.QrCodeUrlBuilder
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.LoginCallback
import com.alvabex.tv.plugin.common.business.login.LoginParams
import com.alvabex.tv.plugin.common.business.login.QrCodeBizType
import com.alvabex.tv.plugin.common.business.login.QrCodeResult
import com.alvabex.tv.plugin.common.business.login.helper.LoginFlags
import com.alvabex.tv.plugin.common.business.login.model.FrontierParams
import com.alvabex.tv.plugin.common.business.login.model.GetQRCodeResponseXSG as GetQRCodeResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Holds per-login state for one QR flow; the constructor callback receives every result and can
 * only be replaced by clearing it in resetQrLogin.
 */
class QrCodeLoginHelper(callback: LoginCallback?) {

    private val tag = "QrCodeLoginHelper"
    /**
     * These three values are the protocol_type numbers that isQrLoginMessage accepts as QR-login
     * traffic.
     */
    private val protocolTypeFirst = 402
    private val protocolTypeSecond = 403
    private val protocolTypeThird = 404
    /**
     * Resolved lazily and used through a safe call in requestQrCode, so a null proxy means no QR
     * request is sent.
     */
    private val mAccountCommonApi by lazy { BDAccountDelegate.getCommonRequestProxy() }
    private val mAccountPresenter: BDAccountPresenter by lazy { BDAccountPresenter(null) }
    private val mAccountLoginErrorHelper by lazy {
        LoginErrorHandler()
    }
    /**
     * Built once by getStatusCallback and reused for every status poll, so its closures read the
     * helper's current fields.
     */
    private var statusCallback: QRCodeStatusCallback? = null
    private var userInfoCall: AbsApiCall<UserApiResponse>? = null
    /**
     * Non-null while an interval poll is live; cancelQrLogin relies on this to decide whether to
     * send the expire URL.
     */
    private var pollSubscription: Subscription? = null
    private var frontierListener: IFrontierListener? = null
    /**
     * Set to true when a frontier listener is registered for the current code, false otherwise.
     */
    private var pollEnabled = true
    /**
     * Starts at 2000 ms and is replaced in onQrCodeResponse before polling begins.
     */
    private var pollIntervalMs = 2000L
    /**
     * Set on a tick just before checkLoginStatus and cleared in both status callback branches, so
     * a slow status request blocks later ticks instead of stacking.
     */
    private var requesting = false
    /**
     * resetQrLogin sets this to null for any reason other than "start_get_qrcode", after which no
     * results are delivered.
     */
    var callback: LoginCallback? = callback
        private set
    /**
     * Reset from settings (default 3) on a normal start and incremented by one on each
     * doubleRefresh start.
     */
    var retryCount = 0
        private set
    /**
     * Token sent with each status poll; onQrCodeStatus swaps it for the value in e on expired or
     * refused results.
     */
    private var token = ""
    /**
     * True from the start of an auth-code login until its response arrives; it pauses polling and
     * blocks a second auth-code login.
     */
    private var authorizing = false
    /**
     * Last error already passed to the error handler, so repeats of the same code are not handled
     * twice; reset to 0 on every reset.
     */
    private var lastErrorCode = 0
    /**
     * onQrCodeResponse ignores responses unless this equals "start_get_qrcode", so a code that
     * arrives after a cancel with another reason is dropped.
     */
    private var lastFrom = ""
    /**
     * Last scanner id, stored as "" when scanBy is null; scanCount counts distinct scanners, and
     * autoFill is true while it is at most 1.
     */
    private var scanToken = ""
    private var scanCount = 0
    /**
     * Report parameters, filled by updateQrCodeParams and then mutated before each reportLogin
     * call.
     */
    private var qrCodeParams: LoginParams? = null
    private var accountApi: x30_f? = null
    private var platformApi: IBDAccountPlatformAPI? = null

    /**
     * Both APIs are created only when QR login is enabled in the build; otherwise platformApi
     * stays null and loginWithAuthCode sends nothing.
     */
    init {
        if (HostBuildUtils.isEnableQrLogin()) {
            accountApi = BDAccountDelegate.createBDAccountApi(HostApplicationUtils.getContext())
            platformApi = BDAccountDelegate.createPlatformAPI(HostApplicationUtils.getContext())
        }
    }

    /**
     * 1、获取二维码
     */
    fun requestQrCode() {
        val url = QrCodeUrlBuilder.getLoginQrCodeUrl()
        val params: MutableMap<String, String> = mutableMapOf()
        params["disable_border"] = "1"
        params["package_type"] = HostBuildUtils.getPackageType()
        // Checkout-counter flows add an extra JSON with the pay URL and scene "pay"; other biz
        // types send only the two base params.
        if (callback?.getBizType() == QrCodeBizType.CHECKOUT_COUNTER) {
            val pay = JSONObject()
            pay.put("tv_next_url", TvConstants.LOGIN_PAY_URL)
            pay.put("scene", "pay")
            params["extra"] = pay.toString()
        }
        // The response goes to onQrCodeResponse, which checks lastFrom before acting on it.
        mAccountCommonApi?.a(
            url,
            params,
            object : AbsApiCall<x30_e>() {
                override fun onResponse(apiResponse: x30_e?) {
                    onQrCodeResponse(apiResponse)
                }
            })
    }

    /**
     * 2、轮训登录状态
     */
    fun checkLoginStatus() {
        // Uses the current token and interval, so a token replaced by an expired or refused result
        // takes effect on the next poll.
        mAccountPresenter.checkQrCodeStatus(getStatusCallback(), token, pollIntervalMs, false)
    }

    /**
     * 3、使用授权码登录
     */
    fun loginWithAuthCode(code: String) {
        val apiParams: MutableMap<String, String> = mutableMapOf()
        // The literal arguments are passed as they stand, with an empty extra-params map; the
        // result arrives in the cached getUserInfoCallback.
        platformApi?.ssoWithAuthCodeBindMobileLogin(
            "1888",
            "",
            code,
            "",
            true,
            false,
            apiParams,
            getUserInfoCallback()
        )
    }

    /**
     * start
     */
    fun startQrLogin(
        doubleRefresh: Boolean = false,
        loginParamsJson: JSONObject? = null,
        loginParams: LoginParams? = null
    ) {
        // The "start_get_qrcode" reason keeps the callback and sets lastFrom so the coming
        // response passes the guard; it also stops any earlier poll and expires that code.
        resetQrLogin("start_get_qrcode")
        updateQrCodeParams(loginParamsJson, loginParams)
        // Writes a shared static scene used by QrCodeUrlBuilder for later URLs.
        QrCodeUrlBuilder.defaultScene = qrCodeParams?.enterFrom
        if (callback?.getBizType() != QrCodeBizType.MOBILE_LOGIN_SCENE) {
            reportLoginNotify(qrCodeParams)
        }
        reportQrCodeStatus("start", null, null)
        val netState = NetworkStateChecker.isNetworkAvailable()
        // When offline, a failed response with api -1 is delivered and reported, and the method
        // returns before retryCount changes or a request is sent.
        if (!netState) {
            val qrCode = GetQRCodeResponse(success = false, api = -1)
            callback?.onAccountResult(qrCode, -1)
            reportQrCodeStatus("fail", null, "-1")
            return
        }
        if (doubleRefresh) {
            retryCount++
        } else {
            val pollCount = PluginSettings.inst().mQRCodeMaxRetryTimes.get()
            // A missing setting yields 3; for example, a stored value of 5 sets retryCount to 5.
            retryCount = if (pollCount != null) pollCount else 3
        }
        //获取二维码
        requestQrCode()
    }

    /**
     * 更新登录参数
     */
    fun updateQrCodeParams(loginParamsJson: JSONObject?, loginParams: LoginParams?) {
        // The JSON form is applied second, so when both arguments are given the parsed JSON
        // replaces loginParams.
        if (loginParams != null) {
            qrCodeParams = loginParams
        }
        if (loginParamsJson != null) {
            qrCodeParams = LoginParams().fromJson(loginParamsJson)
        }
        this.qrCodeParams?.also {
            val pageContainer = ActivityStack.getTopActivity() as? FullscreenContainerProvider
            // Uses the top activity's title when it is a FullscreenContainerProvider, else keeps
            // the previous pageType, else "".
            it.pageType = pageContainer?.getTitle()?.toString() ?: qrCodeParams?.pageType ?: ""
        }
        // Runs only when parameters exist, marking every later report from this flow with
        // "qr_code".
        qrCodeParams?.extra = "qr_code"
    }

    /**
     * 获取二维码url回调
     */
    fun onQrCodeResponse(apiResponse: x30_e?) {
        if (lastFrom != "start_get_qrcode") return
        // A null, unsuccessful or body-less response reports the response error, or -1 when the
        // response itself is null.
        if (apiResponse == null || !apiResponse.success || apiResponse.a == null) {
            val qrCode = GetQRCodeResponse(apiResponse, false, -1)
            callback?.onAccountResult(qrCode, apiResponse?.error ?: -1)
            reportQrCodeStatus("fail", null, "-1")
            return
        }
        val qrcode = apiResponse.a.optString("qrcode", "")
        val token = apiResponse.a.optString("token", "")
        // A body without both qrcode and token is rejected with -123 rather than starting a poll
        // with an empty token.
        if (qrcode.isEmpty() || token.isEmpty()) {
            val qrCode = GetQRCodeResponse(apiResponse, false, -1)
            callback?.onAccountResult(qrCode, -123)
            reportQrCodeStatus("fail", null, "-123")
            return
        }
        val qrCodeResponse = parseQrCodeResponse(apiResponse)
        // The static copy is what expireQrCode uses; the instance token drives polling and may
        // change later.
        qrCodeToken = qrCodeResponse.token
        this.token = (qrCodeResponse.token)
        // A frontier listener is registered only when the server marks the code as frontier and
        // frontier support is on.
        if (qrCodeResponse.isFrontier && LoginQRCodeHelper.INSTANCE.isFrontierSupported()) {
            registerFrontierListener(qrCodeResponse.frontierParams, qrCodeResponse.token)
            pollEnabled = true
        } else {
            pollEnabled = false
        }
        // The poll interval depends on both frontier flags.
        pollIntervalMs = LoginQRCodeHelper.INSTANCE.getPollingInterval(
            qrCodeResponse.isFrontier,
            LoginQRCodeHelper.INSTANCE.isFrontierSupported()
        )
        //启动轮训
        startPolling()
        callback?.onAccountResult(qrCodeResponse)
        reportQrCodeStatus("success", qrCodeResponse.expireTime.toString(), null)
    }

    /**
     * 启动查询
     */
    fun startPolling() {
        // Cancels the previous interval so two pollers never run at once after a restart.
        if (pollSubscription != null) {
            pollSubscription?.unsubscribe()
        }
        // Ticks are produced on the computation scheduler but handled on the main thread, so the
        // flags below are read and written there.
        pollSubscription =
            Observable.interval(pollIntervalMs, pollIntervalMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            if (!NetworkStateChecker.isNetworkAvailable()) {
                                return
                            }
                            // A missing plugin application instance counts as online; only an
                            // instance that reports no network skips the tick.
                            val isNetworkAvailable =
                                AbsPluginApplication.getInst() == null || NetworkUtils.isNetworkAvailable(
                                    AbsPluginApplication.getInst()
                                )
                            if (!isNetworkAvailable) {
                                return
                            }
                            // Skips the tick while a status request or auth-code login is pending.
                            if (requesting || authorizing) {
                                return
                            }
                            requesting = true
                            checkLoginStatus()
                        }
                    }
                )
    }

    fun getStatusCallback(): QRCodeStatusCallback {
        if (statusCallback == null) {
            statusCallback = object : QRCodeStatusCallback() {
                override fun onSuccess(t: QrCodeResult?) {
                    requesting = false
                    onQrCodeStatus(t)
                    callback?.onCaptchaResult(t)
                }

                override fun onFailure(t: QrCodeResult?, errorCode: Int) {
                    // The handler runs for a null result or a new error code; for example, two
                    // failures with error 7 show it once, and a null result always runs it with
                    // -1.
                    if (t == null || t.error != lastErrorCode) {
                        val activity = ActivityStack.getTopActivity()
                        mAccountLoginErrorHelper.handleLoginError(
                            t,
                            if (t != null) t.error else -1,
                            activity
                        )
                        lastErrorCode = if (t != null) t.error else -1
                    }
                    // Cleared whether or not the error was new, so the next tick can poll again.
                    requesting = false
                    callback?.onCaptchaResult(t, errorCode)
                    //封装二次埋点参数
                    qrCodeParams?.apply {
                        inputType = scanToken
                        loginType = 0
                        status = t?.error
                        platform = t?.errorMsg
                        autoFill = scanCount <= 1
                    }
                    reportLoginResult(qrCodeParams)
                }
            }
        }
        return statusCallback
            ?: throw TypeCastException("null cannot be cast to non-null type com.alvabex.tv.plugin.account.sdk.QRCodeStatusCallback")
    }

    /**
     * 扫码状态
     */
    fun onQrCodeStatus(qrCodeResult: QrCodeResult?) {
        // Matches d against four known values; any other value, or a null result, falls through to
        // the error check below.
        val resultStatus = qrCodeResult?.d
        if (qrCodeResult != null) {
            when (resultStatus) {
                "expired" -> {
                    // An expired result with empty e or ticket is ignored; otherwise e becomes the
                    // poll token and nothing is reported.
                    if (qrCodeResult.e.isNullOrEmpty() || qrCodeResult.ticket.isNullOrEmpty()) {
                        return
                    }
                    this.token = qrCodeResult.e
                    return
                }
                "refused" -> {
                    // Like expired, but the refusal is also reported as a failed login with its
                    // error code and message.
                    if (qrCodeResult.e.isNullOrEmpty() || qrCodeResult.ticket.isNullOrEmpty()) {
                        return
                    }
                    this.token = qrCodeResult.e
                    qrCodeParams?.apply {
                        inputType = scanToken
                        loginType = 0
                        status = qrCodeResult.error
                        platform = qrCodeResult.errorMsg
                        autoFill = scanCount <= 1
                    }
                    reportLoginResult(qrCodeParams)
                    return
                }
                "scanned" -> {
                    // Counts a scan only for a new scanner id or the first scan; for example "u1"
                    // gives count 1 and autoFill true, "u1" again changes nothing, then "u2" gives
                    // count 2 and autoFill false.
                    if (scanToken != (qrCodeResult.scanBy ?: "") || scanCount == 0) {
                        // A null scanBy is stored as "", so a later null scanBy matches it and
                        // does not count as a new scanner again.
                        scanToken = qrCodeResult.scanBy ?: ""
                        scanCount++
                        qrCodeParams?.apply {
                            inputType = qrCodeResult.scanBy
                            autoFill = scanCount <= 1
                        }
                        reportLoginSubmit(qrCodeParams)
                    }
                    return
                }
                "confirmed" -> {
                    // Authorize-type codes log in through the auth-code flow, not with userData,
                    // and polling keeps running until it succeeds; loginWithAuthCodeOnce makes
                    // sure that flow starts once.
                    if (qrCodeResult.qrType == "authorize"){
                        val authCode = qrCodeResult.authorizeData?.code ?: ""
                        loginWithAuthCodeOnce(authCode)
                        return
                    }
                    // When the app is in the background and the flag is off, only results with
                    // qrType "qrlogin" can complete.
                    if (!isQrLoginEnabled() && qrCodeResult.qrType != "qrlogin") return
                    // Polling stops before the user data is handed over, so no further ticks run
                    // after a confirmed login.
                    stopPolling()
                    handleAccountCallback(qrCodeResult.userData)
                    qrCodeParams?.apply {
                        inputType = scanToken
                        loginType = 1
                        autoFill = scanCount <= 1
                    }
                    reportLoginResult(qrCodeParams)
                    return
                }
                else -> {}
            }
        }
        // A nonzero error is reported every time, but the error handler and onCaptchaResult run
        // only when the code differs from the last one.
        if (qrCodeResult != null && qrCodeResult.error != 0) {
            if (qrCodeResult.error != lastErrorCode) {
                val activity = ActivityStack.getTopActivity()
                mAccountLoginErrorHelper.handleLoginError(qrCodeResult, qrCodeResult.error, activity)
                lastErrorCode = qrCodeResult.error
                callback?.onCaptchaResult(qrCodeResult, qrCodeResult.error)
            }
            qrCodeParams?.apply {
                inputType = scanToken
                loginType = 0
                status = qrCodeResult.error
                platform = qrCodeResult.errorMsg
                autoFill = scanCount <= 1
            }
            reportLoginResult(qrCodeParams)
        }
    }

    /**
     * 数据转换
     */
    fun parseQrCodeResponse(apiResponse: x30_e): GetQRCodeResponse {
        // Missing fields fall back to "", 0, 0L or false, so a partial body still yields a
        // response object.
        val qrCode = apiResponse.a.optString("qrcode", "")
        val qrCodeUrl = apiResponse.a.optString("qrcode_index_url", "")
        val token = apiResponse.a.optString("token", "")
        val captcha = apiResponse.a.optString("captcha", "")
        val descUrl = apiResponse.a.optString("desc_url", "")
        val description = apiResponse.a.optString("description", "")
        val errorCode = apiResponse.a.optInt("error_code", 0)
        val expireTime = apiResponse.a.optLong("expire_time", 0L)
        val isFrontier = apiResponse.a.optBoolean("is_frontier", false)
        // A missing frontier_params object becomes an empty one, so frontier fields default to ""
        // and 0; non-frontier codes get default FrontierParams.
        val frontierObject = apiResponse.a.optJSONObject("frontier_params") ?: JSONObject()
        val frontierParams = if (isFrontier) {
            FrontierParams(
                frontierObject.optString("access_key", ""),
                frontierObject.optInt("method", 0),
                frontierObject.optInt("product_id", 0),
                frontierObject.optInt("service_id", 0)
            )
        } else {
            FrontierParams()
        }
        return GetQRCodeResponse(
            apiResponse,
            true,
            apiResponse.api,
            errorCode,
            captcha,
            descUrl,
            description,
            qrCode,
            qrCodeUrl,
            token,
            expireTime = expireTime,
            isFrontier = isFrontier,
            frontierParams = frontierParams
        )
    }

    /**
     * The flag set here is cleared in the user-info callback, so a second confirmed result during
     * the login returns early.
     */
    fun loginWithAuthCodeOnce(authCode: String) {
        if (authorizing) return
        authorizing = true
        loginWithAuthCode(authCode)
    }

    /**
     * Created once and reused, so cancelQrLogin cancels the same object that loginWithAuthCode
     * passed on.
     */
    fun getUserInfoCallback(): AbsApiCall<UserApiResponse> {
        if (userInfoCall == null) {
            userInfoCall = object : AbsApiCall<UserApiResponse>() {
                override fun onResponse(userApiResponse: UserApiResponse?) {
                    // Cleared first, on success and failure alike; polling resumes after a failure,
                    // or a retry can start.
                    authorizing = false
                    if (userApiResponse != null && userApiResponse.success) {
                        // Success stops polling, hands the user info on, and reports loginType 1.
                        stopPolling()
                        handleAccountCallback(userApiResponse.userInfo)
                        callback?.onUserResponse(userApiResponse)
                        qrCodeParams?.apply {
                            loginType = 1
                            inputType = scanToken
                            autoFill = scanCount <= 1
                        }
                        reportLoginResult(qrCodeParams)
                        return
                    }
                    // Failure leaves polling running; a null response is reported with error -1.
                    val activity = ActivityStack.getTopActivity()
                    mAccountLoginErrorHelper.handleLoginError(
                        userApiResponse,
                        if (userApiResponse != null) userApiResponse.error else -1,
                        activity
                    )
                    callback?.onUserResponse(
                        userApiResponse,
                        if (userApiResponse != null) userApiResponse.error else -1
                    )
                    qrCodeParams?.apply {
                        loginType = 0
                        inputType = scanToken
                        autoFill = scanCount <= 1
                    }
                    reportLoginResult(qrCodeParams)
                }
            }
        }
        return userInfoCall
            ?: throw TypeCastException("null cannot be cast to non-null type com.bytedance.sdk.account.api.call.AbsApiCall<com.bytedance.sdk.account.api.call.UserApiResponse>")
    }

    /**
     * 上抛用户登录信息
     */
    private fun handleAccountCallback(userInfo: x30_a?) {
        // Passes the user info with true to the delegate instance for the top activity; the
        // mobile-login scene then also finishes that activity.
        val activity = ActivityStack.getTopActivity()
        BDAccountDelegate.instance(activity).a(userInfo, true)
        if (callback?.getBizType() == QrCodeBizType.MOBILE_LOGIN_SCENE) {
            activity?.finish()
        }
    }

    /**
     * frontier服务开启
     */
    fun registerFrontierListener(frontierParams: FrontierParams, token: String) {
        // Returns without creating a listener when frontier support is off, leaving any earlier
        // listener field in place.
        val isFrontierSupported = LoginQRCodeHelper.INSTANCE.isFrontierSupported()
        if (!isFrontierSupported) {
            return
        }
        frontierListener = object : IFrontierListener {
            //注册长链接的serviceId and commond
            override fun getKey(): Pair<Int, Int> {
                // The listener is keyed by the frontier service id and method from the QR
                // response.
                return Pair(frontierParams.serviceId, frontierParams.method)
            }

            override fun onReceiveNotifyMessage(msg: WsChannelMsg): Boolean {
                Logger.d(
                    "LongConnection",
                    "onReceiveNotifyMessage==msg==${
                        String(
                            msg.payload,
                            Charsets.UTF_8
                        )
                    }"
                )
                // A matching message triggers an extra status check outside the tick loop; false
                // is returned either way.
                if (!isQrLoginMessage(msg)) return false
                checkLoginStatus()
                return false
            }
        }
        frontierListener?.also {
            PluginServiceLocator.obtainService(IFrontierService::class.java)
                .registerFrontierMessage(it)
        }
    }


    /**
     * A payload that is not JSON is logged and gives false; a missing protocol_type reads as 0 and
     * also gives false.
     */
    fun isQrLoginMessage(msg: WsChannelMsg): Boolean {
        try {
            val jsonObject =
                JSONObject(String(msg.payload, Charsets.UTF_8))
            val protocolType = jsonObject.optInt("protocol_type", 0)
            return protocolType == protocolTypeFirst || protocolType == protocolTypeSecond || protocolType == protocolTypeThird
        } catch (e: Exception) {
            Logger.d(tag, "JSON 解析出错！")
        }
        return false
    }

    /**
     * True when the app is in the foreground or the login flag is set; used both for confirmation
     * and for the expire URL choice.
     */
    fun isQrLoginEnabled(): Boolean {
        return AppStateUtils.isAppForeground() || LoginFlags.enabled
    }

    /**
     * 过期到登录二维码
     */
    fun expireQrCode(from: String) {
        // Chooses the expire constant by isQrLoginEnabled and builds the URL from the static
        // token, so the code from the latest response of any instance is the one expired.
        val expireUrl = QrCodeUrlBuilder.buildQrCodeUrl(
            if (isQrLoginEnabled()) TvConstants.EXPIRE_QR_CODE else TvConstants.EXPIRE_COMPLEX_QR_CODE,
            qrCodeToken,
            false
        )
        BDAccountDelegate.getCommonRequestProxy().b(expireUrl, null, null)
        reportQrCodeExpire(from)
    }

    /**
     * Unregisters the listener but keeps the reference in the field.
     */
    private fun unregisterFrontierListener() {
        frontierListener?.also {
            PluginServiceLocator.obtainService(IFrontierService::class.java)
                .unregisterFrontierMessage(it)
        }
    }

    private fun stopPolling() {
        // Safe to call repeatedly; the field is cleared even when the subscription was already
        // unsubscribed.
        if (pollSubscription != null && !pollSubscription!!.isUnsubscribed) {
            pollSubscription?.unsubscribe()
        }
        pollSubscription = null
    }

    /**
     * lastFrom is set first so late QR responses are filtered by the new reason; the expire URL is
     * sent only while a poll exists, before polling is stopped.
     */
    fun cancelQrLogin(from: String) {
        lastFrom = from
        if (pollSubscription != null) {
            expireQrCode(from)
        }
        stopPolling()
        userInfoCall?.cancel()
    }

    /**
     * Clears scan, error and flag state before cancelling, so a new start begins with count 0 and
     * no suppressed error code.
     */
    fun resetQrLogin(from: String) {
        if (from != "start_get_qrcode") {
            callback = null
        }
        lastErrorCode = 0
        scanCount = 0
        scanToken = ""
        qrCodeParams = null
        requesting = false
        authorizing = false
        cancelQrLogin(from)
        unregisterFrontierListener()
    }

    companion object {
        /**
         * Shared by all helper instances, so starting a second helper overwrites the token the
         * first one would expire.
         */
        private var qrCodeToken = ""
    }
}
