/*
 * Drives a checkout QR code flow and then polls for the purchase result. startQrCodeFlow resets
 * the retry counter and any running poll. It then either requests the commodity QR code directly
 * or first shows a login prompt, whose returned QR code URL becomes the base for the commodity
 * request. A successful requestQrCode response hands the short URL to the callback and starts an
 * interval poll of either commodity status or VIP info, chosen by type, whose results reach the
 * callback as CommodityResponse objects. State lives in this singleton: the shared repository, the
 * single active poll subscription, and the isProcessLogin and stopCheck flags that
 * onLoginSucceeded and startQrCodeFlow flip.
 */
package com.alvabex.tv.plugin.vip.checkout

import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.LoginCallback
import com.alvabex.tv.plugin.common.business.login.QrCodeBizType
import com.alvabex.tv.plugin.common.business.login.helper.LoginFlags
import com.alvabex.tv.plugin.common.business.login.model.GetQRCodeResponseXSG as GetQRCodeResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Commodity
import com.alvabex.tv.plugin.library.common.model.VipInfo
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.vip.callback.CommodityCallback
import com.alvabex.tv.plugin.vip.callback.VipInfoCallback
import com.alvabex.tv.plugin.vip.info.CommodityRepository
import com.alvabex.tv.plugin.vip.presenter.VipInfoPresenter
import com.alvabex.tv.plugin.vip.response.CommodityQrCodeResponse
import com.alvabex.tv.plugin.vip.response.CommodityResponse
import com.alvabex.tv.plugin.vip.response.VideoCommodityStatusResponse
import com.alvabex.utility.JsonUtils2
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * Singleton, so every caller shares the fields below and only one status poll can run at a time;
 * starting a new poll unsubscribes the previous one.
 */
object CommodityQrCodeHelper {
    /**
     * Created lazily by whichever request path runs first and then reused;
     * checkVideoCommodityStatus does nothing while it is still null.
     */
    private var commodityService: CommodityRepository? = null
    /**
     * Holds the one interval poll; every start and stop path unsubscribes it before replacing or
     * ending it.
     */
    private var checkSubscription: Subscription? = null
    /**
     * Set true only when startQrCodeFlow goes through the login prompt, and cleared by
     * onLoginSucceeded; while true, the pollers report an entitlement the user already had with
     * isPurchaseSuccess false.
     */
    private var isProcessLogin = false
    /**
     * Checked on each poll tick; onLoginSucceeded sets it so the next tick unsubscribes the poll,
     * and startQrCodeFlow clears it again.
     */
    private var stopCheck = false
    /**
     * Reset to 0 on a fresh flow and incremented on each retry; the retry limit itself reads
     * loginService.loginStatus.
     */
    private var checkCounter = 0

    var eventParams: JSONObject? = null

    /**
     * Subscriber for the QR request made after login; unlike the anonymous subscriber in
     * requestQrCode, it starts no status poll and does not retry on failure.
     */
    class QrCodeSubscriber(private val callback: CommodityCallback?) :
        Subscriber<CommodityQrCodeResponse>() {
        fun handleQrCodeResponse(data: CommodityQrCodeResponse?) {
            // The short URL, or null, goes to the callback's onError; nothing happens when the
            // callback is null.
            callback?.onError(data?.short_url)
        }

        override fun onNext(commodityQrCodeResponse: CommodityQrCodeResponse?) {
            handleQrCodeResponse(commodityQrCodeResponse)
        }

        override fun onError(throwable: Throwable?) {
            // Logs a failed get_qr_code event; error_code is the throwable's text, or "-1" when
            // the throwable is null, and any exception from logging is swallowed.
            try {
                val params = JSONObject()
                // Arguments are alternating keys and values
                JsonUtils2.putPairs(params, "status", "fail", "error_code", throwable?.toString() ?: "-1")
                AppLogCompat.onEventV3("get_qr_code", params)
            } catch (e2: Exception) {

            }
        }

        override fun onCompleted() {
        }
    }

    /**
     * Entry point for a checkout QR code; isRetry separates a retry coming from retryQrCode from a
     * fresh start.
     */
    @JvmStatic
    fun startQrCodeFlow(
        commodity: Commodity,
        callbackWrapper: WeakReference<CommodityCallback?>,
        type: Int,
        source: String,
        iadPageType: String,
        opentype: Int,
        isRetry: Boolean
    ) {
        // The start event is logged before any state changes, and a logging exception never stops
        // the flow.
        try {
            val params = JSONObject()
            JsonUtils2.putPairs(params, "status", "start")
            AppLogCompat.onEventV3("get_qr_code", params)
        } catch (e: Exception) {

        }
        if (isRetry) {
            checkCounter++
        } else {
            checkCounter = 0
        }
        // Stops any previous poll and records the login source before the new attempt; the
        // unsubscribe on the next line repeats that step.
        endCheckTask("checkcounter_before_get_qr_code")
        checkSubscription?.unsubscribe()
        // Cleared so that a poll started by this attempt is not stopped on its first tick by a
        // flag left over from an earlier login.
        stopCheck = false
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        // When a() is true the QR code is requested at once; otherwise the login prompt runs
        // first, and isProcessLogin tells the poll it may find an entitlement that predates this
        // purchase.
        if (accountService.a()) {
            requestQrCode(commodity, callbackWrapper, type, source, iadPageType, opentype)
        } else {
            isProcessLogin = true
            startLoginFlow(commodity, callbackWrapper, type, source, iadPageType, opentype)
        }
    }

    /**
     * Stops the running poll without resetting stopCheck or the retry counter.
     */
    @JvmStatic
    fun cancelCheck() {
        endCheckTask("checkcounter_before_get_qr_code")
        checkSubscription?.unsubscribe()
    }

    /**
     * Requests the commodity QR code against TvConstants.LOGIN_PAY_URL; the callback is read from
     * the weak reference once here, and later polling gets that instance in a fresh weak
     * reference.
     */
    @JvmStatic
    fun requestQrCode(
        commodity: Commodity,
        callbackWrapper: WeakReference<CommodityCallback?>,
        type: Int,
        source: String,
        iadPageType: String,
        opentype: Int
    ) {
        if (commodityService == null) {
            commodityService = CommodityRepository()
        }
        val urlBuilder = UrlBuilder(TvConstants.LOGIN_PAY_URL)
        val cb = callbackWrapper.get()
        commodityService?.fetchCommodityQrCode(
            commodity,
            urlBuilder.toString(),
            source,
            iadPageType,
            opentype
        )?.subscribe(object : Subscriber<CommodityQrCodeResponse>() {
            override fun onCompleted() {
            }

            override fun onNext(commodityQrCodeResponse: CommodityQrCodeResponse?) {
                // The callback is read again at delivery time, so a cleared reference skips
                // delivery but polling still starts.
                callbackWrapper.get()?.onError(commodityQrCodeResponse?.short_url)
                startStatusPolling(commodity, WeakReference(cb), type)
            }

            override fun onError(throwable: Throwable?) {
                // A failed request goes to retryQrCode, which re-enters startQrCodeFlow with
                // isRetry true.
                retryQrCode(commodity, WeakReference(cb), type, source, iadPageType, opentype)
            }
        })
    }

    /**
     * Shows the login prompt with the CHECKOUT_COUNTER business type; its success callback turns
     * the returned login QR URL into a commodity QR request.
     */
    @JvmStatic
    fun startLoginFlow(commodity: Commodity, callbackWrapper: WeakReference<CommodityCallback?>, type: Int, source: String, iadPageType: String, opentype: Int) {
        LoginFlags.enabled = true
        val cb = callbackWrapper.get()
        val loginCallback = object : LoginCallback.NoOpLoginCallback() {
            override fun onAccountResult(data: GetQRCodeResponse?) {
                // The commodity QR request is sent before the success event is logged, so a
                // logging failure cannot block it; expire_time falls back to "-1" when absent.
                fetchQrCodeAfterLogin(data, WeakReference(cb), commodity, source, iadPageType, opentype)
                try {
                    val params = JSONObject()
                    JsonUtils2.putPairs(params, "status", "success", "expire_time", data?.expireTime?.toString() ?: "-1")
                    AppLogCompat.onEventV3("get_qr_code", params)
                } catch (e: Exception) {

                }
            }

            // The two-argument overload is the failure path: it may show a proxy toast and then
            // retries under the same limit as a failed QR request.
            override fun onAccountResult(data: GetQRCodeResponse, error: Int) {
                ProxyDetector.showProxyToastIfNeeded()
                retryQrCode(commodity, WeakReference(cb), type, source, iadPageType, opentype)
            }

            override fun getBizType(): QrCodeBizType = QrCodeBizType.CHECKOUT_COUNTER
        }
        val loginExtra = JSONObject()
        loginExtra.put("display_type", "window")
        loginExtra.put("enter_from", "payment")
        PluginServiceLocator.obtainService(LoginService::class.java).showLoginTip(loginCallback, loginExtra)
    }

    /**
     * Does nothing while offline. The limit comes from mQRCodeMaxRetryTimes, or 3 when that
     * setting is null; with a limit of 3, loginStatus values 0, 1 and 2 retry and 3 stops. Each
     * retry restarts the whole flow, including the a() check.
     */
    private fun retryQrCode(commodity: Commodity, callback: WeakReference<CommodityCallback?>?, type: Int, loginSource: String, iadPageType: String, opentype: Int) {
        if (!NetworkStateChecker.isNetworkAvailable()) return
        val maxTime = PluginSettings.inst().mQRCodeMaxRetryTimes.get() ?: 3
        val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
        if (loginService.loginStatus < maxTime) {
            startQrCodeFlow(commodity, callback!!, type, loginSource, iadPageType, opentype, true)
        }
    }

    /**
     * Returns early when the login response or its qrCodeUrl is null or empty. Otherwise the login
     * QR URL, not LOGIN_PAY_URL, is the base URL of the commodity request, and the response goes
     * to QrCodeSubscriber.
     */
    private fun fetchQrCodeAfterLogin(data: GetQRCodeResponse?, callback: WeakReference<CommodityCallback?>?, commodity: Commodity, loginSource: String, iadPageType: String, opentype: Int) {
        if (TextUtils.isEmpty(data?.qrCodeUrl)) return
        val cb = callback?.get()
        if (commodityService == null) {
            commodityService = CommodityRepository()
        }
        val urlBuilder = UrlBuilder(data?.qrCodeUrl)
        commodityService?.fetchCommodityQrCode(
            commodity,
            urlBuilder.toString(),
            loginSource,
            iadPageType,
            opentype
        )?.subscribe(QrCodeSubscriber(cb))
    }

    private fun startStatusPolling(commodity: Commodity, callback: WeakReference<CommodityCallback?>, type: Int) {
        // type 2 polls commodity status, type 1 polls VIP info, and any other value starts no
        // poll.
        if (type == 2) {
            startCommodityPolling(commodity, callback)
        } else if (type == 1) {
            startVipInfoPolling(commodity, callback)
        }
    }

    private fun startCommodityPolling(commodity: Commodity, callback: WeakReference<CommodityCallback?>) {
        // The setting is in seconds: a value of 3 gives 3000 ms, and the first tick fires after
        // one full interval. The !! throws if the setting is null.
        val interval = PluginSettings.inst().mCommodityStatusCheckInterval.get()!! * 1000L
        // Local to this poll, so each poll has its own in-flight guard that skips ticks while a
        // status request is pending.
        var isFetching = false
        var cb = callback.get()
        // Only one poll may exist, so the old one is cancelled before the new subscription
        // replaces it.
        checkSubscription?.unsubscribe()
        // Ticks are produced on the computation scheduler but handled on the main thread, where
        // the flags and the callback are read.
        checkSubscription = Observable.interval(interval, interval, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                // Ticks are skipped, not queued, while offline or while a request is in flight.
                if (!NetworkStateChecker.isNetworkAvailable()) return@Consumer
                if (isFetching) return@Consumer
                if (stopCheck) {
                    Logger.e("CommodityQrCodeHelper", "mStopCheck")
                    checkSubscription?.unsubscribe()
                    return@Consumer
                }
                if (commodityService == null) {
                    commodityService = CommodityRepository()
                }
                // Every terminal event below clears the guard, so a failed request does not freeze
                // the poll.
                isFetching = true
                commodityService?.fetchVideoCommodityStatus(commodity)?.subscribe(object : Subscriber<VideoCommodityStatusResponse>() {
                    override fun onCompleted() {
                        isFetching = false
                    }

                    override fun onError(throwable: Throwable?) {
                        isFetching = false
                    }

                    override fun onNext(response: VideoCommodityStatusResponse?) {
                        isFetching = false
                        // A missing property means no purchase yet: loginInProgress is cleared and
                        // the callback is not called, so polling continues.
                        val data = response?.property
                        if (data != null) {
                            // A purchase that started more than 5 s ago while logging in is an existing one, not a new purchase
                            if (isProcessLogin && System.currentTimeMillis() - data.startTime * 1000 > 5000) {
                                val output = CommodityResponse()
                                output.expireTime = data.endTime
                                output.isVip = response?.isVip == true
                                output.isPurchaseSuccess = false
                                cb?.onSuccess(output)
                            } else {
                                val output = CommodityResponse()
                                output.isPurchaseSuccess = true
                                output.expireTime = data.endTime
                                output.isVip = response?.isVip == true
                                cb?.onSuccess(output)
                            }
                            // Set after either report; the poll keeps running until stopCheck, or
                            // another start or cancel call, ends it.
                            VipStatusManager.loginInProgress = true
                        } else {
                            VipStatusManager.loginInProgress = false
                        }
                    }
                })
            }
            )
    }

    /**
     * One-off status check that uses the repository only if an earlier request created it; it
     * calls onSuccess(null) only when the response has no property, and it ignores errors and
     * found purchases.
     */
    @JvmStatic
    fun checkVideoCommodityStatus(commodity: Commodity?, callback: WeakReference<CommodityCallback?>?) {
        if (commodity != null && callback != null) {
            commodityService?.fetchVideoCommodityStatus(commodity)?.subscribe(object : Subscriber<VideoCommodityStatusResponse>() {
                override fun onCompleted() {
                }

                override fun onError(throwable: Throwable?) {
                }

                override fun onNext(response: VideoCommodityStatusResponse?) {
                    val data = response?.property
                    if (data == null) {
                        callback.get()?.onSuccess(null)
                    }
                }
            })
        }
    }

    /**
     * Polls VIP info instead of commodity status, and detects a purchase by comparing fresh data
     * with the VIP info captured when the poll starts.
     */
    private fun startVipInfoPolling(commodity: Commodity, callback: WeakReference<CommodityCallback?>) {
        val interval = PluginSettings.inst().mCommodityStatusCheckInterval.get()!! * 1000L
        var isFetching = false
        var vipInfoPresenter: VipInfoPresenter? = null
        var cb = callback.get()
        // Snapshot taken once; each tick compares fresh VIP info with it. Example: an entry
        // expiration of 1000 and a refreshed one of 2000 count as a purchase, while an unchanged
        // 1000 does not.
        var enterPageVipInfo = VipStatusManager.vipInfo
        checkSubscription?.unsubscribe()
        checkSubscription = Observable.interval(interval, interval, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                if (!NetworkStateChecker.isNetworkAvailable()) return@Consumer
                if (isFetching) return@Consumer
                val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                // Ticks are also skipped while a() is false, and this happens before the stopCheck
                // test, so a stop request waits for a tick where a() is true.
                if (!accountService.a()) return@Consumer
                if (stopCheck) {
                    Logger.e("CommodityQrCodeHelper", "mStopCheck")
                    checkSubscription?.unsubscribe()
                    return@Consumer
                }
                // The presenter is built on the first tick that passes the guards and reused
                // afterwards; refresh is called each tick, and the results arrive in
                // onVipInfoLoaded.
                if (vipInfoPresenter == null) {
                    vipInfoPresenter = VipInfoPresenter(object : VipInfoCallback {
                        override fun onVipInfoLoaded(vipInfo: VipInfo?) {
                            // The shared VIP info is updated on every load, even when no purchase
                            // is reported.
                            VipStatusManager.vipInfo = vipInfo
                            VipStatusManager.loginInProgress = false
                            // After a login, a user who was already VIP on entering the page gets
                            // a non-purchase response carrying the entry expiration time, or 0 if
                            // absent.
                            if (isProcessLogin && enterPageVipInfo?.userVipInfo?.isVip == true) {
                                Logger.e("devuser", "登录成功 , mIsProcessLogin && enterPageVipInfo?.userVipInfo?.isVip")
                                val response = CommodityResponse()
                                response.expireTime = enterPageVipInfo?.userVipInfo?.expirationTime ?: 0
                                response.isPurchaseSuccess = false
                                cb?.onSuccess(response)
                                VipStatusManager.loginInProgress = response.isVip
                            } else if (vipInfo != null && vipInfo.userVipInfo?.isVip == true) {
                                val vipExpire = vipInfo.userVipInfo?.expirationTime ?: 0L
                                // Report success only when the VIP period grew or the user was not VIP on entering the page
                                if (vipExpire > (enterPageVipInfo?.userVipInfo?.expirationTime ?: 0L) || enterPageVipInfo?.userVipInfo?.isVip == false) {
                                    Logger.e("CommodityHelper", "购买成功")
                                    val response = CommodityResponse()
                                    response.expireTime = vipInfo.userVipInfo?.expirationTime ?: 0
                                    response.isPurchaseSuccess = true
                                    // Other listeners are notified before the callback sees the
                                    // purchase.
                                    VipStatusManager.notifyVipStatusChange(vipInfo)
                                    cb?.onSuccess(response)
                                    VipStatusManager.loginInProgress = true
                                }
                            }
                        }
                    })
                }
                vipInfoPresenter?.refresh()
            })
    }

    /**
     * Records loginSource on the login service when one is found, then stops the poll;
     * startQrCodeFlow and cancelCheck both call it.
     */
    @JvmStatic
    fun endCheckTask(loginSource: String) {
        PluginServiceLocator.obtainService(LoginService::class.java)?.apply {
            this.loginSource = loginSource
        }
        checkSubscription?.unsubscribe()
        Logger.e("CommodityQrCodeHelper", "unsubscribeCheckTask")
    }

    @JvmStatic
    fun onLoginSucceeded() {
        isProcessLogin = false
        stopCheck = true
    }
}
