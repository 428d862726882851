/*
 * Opens the online customer-service page. When the account is logged in, it builds a confirm URL
 * carrying user and device parameters. Otherwise it asks LoginService to show a login QR flow and
 * builds the URL from the returned QR code URL. Either URL is nested as next_url inside a
 * middle-page URL, which ShortLinkFetcher shortens on an async thread before the view shows it on
 * the main thread. Failures loop back through retryQrCode, bounded by retryCount. onFinish clears
 * subscriptions, the counter and the view, and start calls it before anything else.
 */
package com.alvabex.tv.plugin.mine.presenter

import android.text.TextUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.ttnet.TTNetInit
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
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
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.mvp.BasePresenter
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.video.VideoUtils
import com.alvabex.utility.JsonUtils2
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import org.json.JSONObject

/**
 * source is sent as the "source" query parameter on every URL built by addCommonParams.
 */
class CustomerServicePresenter(private val source: String) : BasePresenter<MineFeedbackContract>() {
    companion object {
        /**
         * Retry limit used when the mQRCodeMaxRetryTimes setting yields null.
         */
        private const val GET_QR_CODE_MAX_COUNT = 3
    }

    /**
     * Counts retries since the last onFinish and is compared against the limit in retryQrCode.
     */
    private var retryCount = 0
    /**
     * Nulled in onFinish, so late results from subscriptions or login callbacks after teardown
     * reach no view.
     */
    private var view: MineFeedbackContract? = null

    fun start(view: MineFeedbackContract?) {
        // This must run before the view is assigned, because onFinish nulls the view. It also
        // cancels earlier subscriptions and zeroes retryCount, so each start begins fresh.
        onFinish("before_get_qrcode")
        this.view = view
        if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin) {
            openOnlineService()
        } else {
            requestLogin()
        }
    }

    /**
     * The confirm URL is passed as a string in the middle page's next_url parameter, so the view
     * receives the middle-page link, shortened when possible.
     */
    private fun openOnlineService() {
        val urlBuilder = UrlBuilder(PluginSettings.inst().mOnlineCustomerServiceConfirmUrl.get())
        addCommonParams(urlBuilder)
        urlBuilder.addParam("user_name", BDAccountDelegate.instance(AbsPluginApplication.getInst()).userName)
        urlBuilder.addParam("user_avatar_url", BDAccountDelegate.instance(AbsPluginApplication.getInst()).avatarUrl)
        val middlePageBuilder = UrlBuilder(PluginSettings.inst().mOnlineCustomerServiceMiddleUrl.get())
        middlePageBuilder.addParam("next_url", urlBuilder.toString())
        resolveShortLink(middlePageBuilder.toString())
    }

    private fun requestLogin() {
        LoginFlags.enabled = true
        val loginCallback = object : LoginCallback.NoOpLoginCallback() {
            override fun getBizType(): QrCodeBizType {
                return QrCodeBizType.CUSTOMER_SERVICE
            }

            // A null or empty QR URL counts as a failure. Otherwise the URL is wrapped like
            // openOnlineService's, but without user name or avatar, and login_status is usually
            // "0".
            override fun onAccountResult(response: GetQRCodeResponse?) {
                val qrCodeUrl = response?.qrCodeUrl
                if (TextUtils.isEmpty(qrCodeUrl)) {
                    retryQrCode()
                    return
                }
                val urlBuilder = UrlBuilder(qrCodeUrl)
                addCommonParams(urlBuilder)
                val middlePageBuilder = UrlBuilder(PluginSettings.inst().mOnlineCustomerServiceMiddleUrl.get())
                middlePageBuilder.addParam("next_url", urlBuilder.toString())
                resolveShortLink(middlePageBuilder.toString())
            }

            // This overload retries whatever subCode it receives.
            override fun onAccountResult(response: GetQRCodeResponse, subCode: Int) {
                retryQrCode()
            }
        }
        val service = PluginServiceLocator.obtainService(LoginService::class.java)
        // If no LoginService is found, no login tip is shown and no retry is scheduled.
        service?.showLoginTip(loginCallback, JSONObject())
    }

    private fun resolveShortLink(url: String?) {
        // A null URL ends the flow with no message and no retry.
        if (url == null) {
            return
        }
        // When offline, the full unshortened URL is shown directly.
        if (!NetworkUtilsCompat.isNetworkOn()) {
            view?.showMessage(url)
            return
        }
        // Registering through addSubscription lets stopAndClear in onFinish cancel an in-flight
        // fetch. Any error leads to retryQrCode, which rebuilds the whole URL rather than only
        // retrying the shortening.
        addSubscription(Observable.create(ShortLinkFetcher(url))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { s -> view?.showMessage(s)}, Consumer { retryQrCode() }))
    }

    // Converts the target url into a short link, falling back to the original url
    private class ShortLinkFetcher(private val url: String) : Observable.OnSubscribe<String> {
        /**
         * Runs on the async thread chosen by subscribeOn in resolveShortLink.
         */
        override fun call(subscriber: Subscriber<in String>) {
            fetch(subscriber)
        }

        private fun fetch(subscriber: Subscriber<in String>?) {
            val urlBuilder = UrlBuilder(TvConstants.TV_TRANSFER_SHORT_LINK)
            urlBuilder.addParam("target", url)
            PlayerUrlParams.addPlayerParams(urlBuilder)
            try {
                val urlStr = urlBuilder.build()
                val response = NetworkUtilsCompat.executeGet(10240000, urlStr)
                // A null or empty body is reported as an error, which sends the presenter into
                // retryQrCode.
                if (response == null || response.isEmpty()) {
                    subscriber?.onError(Throwable("data error"))
                } else {
                    val root = JsonUtils2.parseJsonObject(response)
                    val data = root.optJSONObject("data")
                    // Falls back to the original target URL when "data" or "short_url" is missing.
                    // Only onNext is emitted, never onCompleted.
                    val shortLink: String = data?.optString("short_url", url) ?: url
                    subscriber?.onNext(shortLink)
                }
            } catch (e: Exception) {
                subscriber?.onError(e)
            }
        }
    }

    private fun retryQrCode() {
        // When offline, it stops without consuming a retry.
        if (!NetworkUtilsCompat.isNetworkOn()) {
            view?.hideLoading()
            return
        }
        // Example: with the setting null the limit is 3. retryCount goes 0→1→2→3 across three
        // failures, so there are at most four attempts per start, and the fourth failure hides
        // loading.
        val maxRetryCount = PluginSettings.inst().mQRCodeMaxRetryTimes.get() ?: GET_QR_CODE_MAX_COUNT
        if (retryCount < maxRetryCount) {
            retryCount++
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin) {
                openOnlineService()
            } else {
                requestLogin()
            }
        } else {
            view?.hideLoading()
        }
    }

    /**
     * A null builder is ignored. Values missing from NetUtil's common params fall back to
     * android.os.Build or AppLog values.
     */
    private fun addCommonParams(urlBuilder: UrlBuilder?) {
        urlBuilder ?: return
        urlBuilder.addParam("user_id", BDAccountDelegate.instance(AbsPluginApplication.getInst()).userId)
        urlBuilder.addParam("scene", "0")
        urlBuilder.addParam("source", source)
        // Reflects login state at the moment the URL is built, not when the page is opened.
        urlBuilder.addParam("login_status", if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin) "1" else "0")
        val extraParam = JSONObject()
        val params = mutableMapOf<String, String>()
        NetUtil.putCommonParams(params, false)
        extraParam.put("os_api", params["os_api"] ?: android.os.Build.VERSION.SDK_INT.toString())
        extraParam.put("os_version", android.os.Build.VERSION.RELEASE)
        extraParam.put("aid", HostApplicationUtils.getAid())
        extraParam.put("ip_info", TTNetInit.getClientIpString())
        extraParam.put("iid", params["iid"] ?: AppLog.getInstallId())
        extraParam.put("device_id", AppLog.getServerDeviceId())
        extraParam.put("host_channel", HostApplicationUtils.getChannel())
        extraParam.put("device_type", params["device_type"] ?: android.os.Build.MODEL)
        extraParam.put("device_brand", params["device_brand"] ?: android.os.Build.BRAND)
        extraParam.put("update_version_code", HostApplicationUtils.getUpdateVersionCode())
        extraParam.put("tv_plugin_version", AbsPluginApplication.getInst().pluginVersionCode.toString())
        extraParam.put("hardware", android.os.Build.HARDWARE)
        extraParam.put("land_player_type", VideoUtils.getLandPlayerType())
        extraParam.put("port_player_type", VideoUtils.getPortPlayerType())
        // Device and app details travel as one JSON-encoded string parameter.
        urlBuilder.addParam("extra_params", extraParam.toString())
    }


    /**
     * Records login_source with LoginService, cancels subscriptions, resets retryCount and drops
     * the view. start calls it too, so this also acts as a reset.
     */
    fun onFinish(login_source: String?) {
        PluginServiceLocator.obtainService(LoginService::class.java)?.setLoginSource(login_source)
        stopAndClear()
        retryCount = 0
        view = null
    }
}
