/*
 * Fetches a server-side ad display control config, turns it into per-ad-type "forbidden" flags and
 * keeps them both in SharedPrefHelper storage and in memory. fetchConfig subscribes an
 * AdControlFetcher, which runs the HTTP GET on Schedulers.asyncThread and emits one AdControlBean.
 * AdControlApplier receives that bean and passes it through applyConfig to saveConfig, which
 * writes every flag and then reports success to the callback. The is...Enabled getters return the
 * in-memory value when saveConfig has set it in this process, and otherwise read the stored flag.
 * Stored values mean "forbidden", so a flag that was never stored reads as forbidden and the
 * getter returns false.
 */
package com.alvabex.tv.plugin.ad.control

import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.callback.ResultCallback
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import org.json.JSONObject

object AdControlManager {
    /**
     * Exposes the singleton as a static field so Java callers can write AdControlManager.instance.
     */
    @JvmField val instance: AdControlManager = this
    /**
     * Preference group that holds every key below; each stored Boolean means "forbidden", not
     * "enabled".
     */
    private const val AD_CONTROL_CONFIG = "ad_control_config"
    private const val SPLASH_AD = "splash_ad"
    private const val FRONT_PATCH_AD = "front_patch_ad"
    private const val NON_STANDARD_AD = "non_standard_ad"
    private const val NAD_POP_IMAGE = "nad_pop_image"
    private const val NAD_POP_VIDEO = "nad_pop_video"
    private const val NAD_IN_LIST_VIDEO = "nad_in_list_video"
    private const val NAD_FLOAT_FULL_SCREEN = "nad_float_full_screen"
    private const val NAD_CHANNEL_TOP = "nad_channel_top"
    private const val NAD_FLOAT_WINDOW = "nad_float_window"
    private const val NAD_MY_BANNER = "nad_my_banner"
    private const val NAD_TOP_LAYOUT_BANNER = "nad_top_layout_banner"
    private const val LONGVIDEO_FRONT_PATCH_AD = "longvideo_front_patch_ad"
    private const val QC_VIDEO_AD = "qc_video_ad"
    private const val QC_LIVE_AD = "qc_live_ad"
    private const val TOPVIEW_AD = "topview_ad"
    private const val FEED_AD = "feed_ad"
    private const val SPECIAL_SHAPE_AD = "special_shape_ad"
    private const val INCENTIVE_AD = "incentive_ad"
    private const val RADICAL_INCENTIVE_AD = "radical_incentive_ad"

    /**
     * Holds the subscription from the most recent fetchConfig call; each call overwrites it.
     */
    private var subscription: Subscription? = null

    /**
     * These nullable fields are set only by saveConfig. While one is null, its getter falls back
     * to the stored preference.
     */
    private var splashAdEnabled: Boolean? = null

    private var frontPatchAdEnabled: Boolean? = null

    private var nonStandardAdEnabled: Boolean? = null

    private var longVideoFrontPatchAdEnabled: Boolean? = null

    private var qcVideoAdEnabled: Boolean? = null

    private var qcLiveAdEnabled: Boolean? = null

    private var topviewAdEnabled: Boolean? = null

    private var feedAdEnabled: Boolean? = null

    private var specialShapeAdEnabled: Boolean? = null

    private var incentiveAdEnabled: Boolean? = null

    private var radicalIncentiveAdEnabled: Boolean? = null

    /**
     * Observable source that performs the request and emits a bean, or reports failure straight to
     * the callback instead of to the subscriber.
     */
    private class AdControlFetcher(private val callback: ResultCallback<Boolean>?) :
        Observable.OnSubscribe<AdControlBean> {
        override fun call(subscriber: Subscriber<in AdControlBean>?) {
            fetchAdControl(subscriber)
        }

        private fun fetchAdControl(subscriber: Subscriber<in AdControlBean>?) {
            val urlBuilder = UrlBuilder(TvConstants.TV_AD_CONTROL_URL)
            // tv_mode_type is 1 only when the TeenagerService exists and its dialog controller
            // reports isShowing true. A missing service or controller gives 0.
            val isInTvMode = PluginServiceLocator.obtainService(
                TeenagerService::class.java
            )?.dialogController?.isShowing == true
            urlBuilder.addParam("tv_mode_type", if (isInTvMode) 1 else 0)
            try {
                val result =
                    NetworkUtilsCompat.executeGet(10 * 1024 * 1000, urlBuilder.build())
                val jsonObject = JSONObject(result)
                // A missing "data" or "ad_display_control" object throws and is reported as a failure
                val adDisplayControl: JSONObject =
                    jsonObject.optJSONObject("data").optJSONObject("ad_display_control")
                // The body runs only when the ad_display_control object was parsed; Gson maps its
                // JSON text onto AdControlBean.
                adDisplayControl?.let {
                    val adControlBean =
                        GsonParseUtil.gson.fromJson(it.toString(), AdControlBean::class.java)
                    // A bean is only emitted when at least one forbidden block is present.
                    // Otherwise the callback is told the request failed.
                    if (adControlBean.adForbiddenData != null || adControlBean.nAdForbiddenData != null) {
                        subscriber?.onNext(adControlBean)
                        subscriber?.onCompleted()
                    } else {
                        callback?.onFailure("no forbidden data in ad_display_control")
                    }
                }
            } catch (e: Exception) {
                // Network, JSON and null-access errors all end here. The subscriber gets neither
                // onNext nor onError, so AdControlApplier does not run and no flag changes.
                callback?.onFailure(e.message)
            }
        }
    }

    /**
     * Consumer side of the subscription; it forwards each emitted bean, together with the same
     * callback given to the fetcher, into saveConfig.
     */
    private class AdControlApplier(private val callback: ResultCallback<Boolean>?) :
        Consumer<AdControlBean> {
        override fun accept(t: AdControlBean) {
            onBeanReceived(t)
        }

        private fun onBeanReceived(t: AdControlBean) {
            applyConfig(AdControlManager, t, callback)
        }
    }

    /**
     * Routes the bean into the private saveConfig of the passed manager, which is always this
     * object when called from AdControlApplier.
     */
    private fun applyConfig(
        adControlManager: AdControlManager,
        t: AdControlBean,
        callback: ResultCallback<Boolean>?
    ) {
        adControlManager.saveConfig(t, callback)
    }

    /**
     * Starts an asynchronous fetch and returns at once. The callback gets onSuccess(true) after
     * saveConfig finishes, or onFailure from the fetcher.
     */
    fun fetchConfig(callback: ResultCallback<Boolean>?) {
        subscription = Observable.create(AdControlFetcher(callback))
            .subscribeOn(Schedulers.asyncThread())
            .subscribe(AdControlApplier(callback))
    }

    /**
     * For each ad type, missing data counts as forbidden. The flag is stored as forbidden, and the
     * matching in-memory field is set to its negation.
     */
    private fun saveConfig(
        adControlBean: AdControlBean,
        callback: ResultCallback<Boolean>?
    ) {
        val splashAdForbidden = adControlBean.adForbiddenData?.splashADForbidden
        // Unlike the later types, this compares with false. A null value gives enabled = false,
        // while the stored value falls back to true, so both sides agree.
        splashAdEnabled = splashAdForbidden == false
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, SPLASH_AD, splashAdForbidden ?: true)
        val frontPatchAdForbidden = adControlBean.adForbiddenData?.frontPatchAdForbidden;
        frontPatchAdEnabled = frontPatchAdForbidden == false
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, FRONT_PATCH_AD, frontPatchAdForbidden ?: true)
        // Each of these five defaults to true when nAdForbiddenData or the field is absent.
        val channelTopAdForbidden = adControlBean.nAdForbiddenData?.channelTopAdForbidden ?: true
        val launchPopImgAdForbidden =
            adControlBean.nAdForbiddenData?.launchPopImgAdForbidden ?: true
        val launchPopVideoAdForbidden =
            adControlBean.nAdForbiddenData?.launchPopVideoAdForbidden ?: true
        val inListAdForbidden = adControlBean.nAdForbiddenData?.inListAdForbidden ?: true
        val channelFloatAdForbidden =
            adControlBean.nAdForbiddenData?.channelFloatAdForbidden ?: true
        // Non-standard ads count as forbidden only when all five kinds are forbidden. For example,
        // inListAdForbidden = false with the other four true gives false, so nonStandardAdEnabled
        // becomes true.
        val nonStandardAdForbidden = channelTopAdForbidden &&
            launchPopImgAdForbidden &&
            launchPopVideoAdForbidden &&
            inListAdForbidden &&
            channelFloatAdForbidden
        nonStandardAdEnabled = !nonStandardAdForbidden
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, NON_STANDARD_AD, nonStandardAdForbidden)
        // The same five values are also stored under their own keys, so each kind can be looked up
        // by itself through isAdForbidden.
        SharedPrefHelper.getInstance()
            .putBoolean(
                AD_CONTROL_CONFIG,
                NAD_POP_IMAGE,
                adControlBean.nAdForbiddenData?.launchPopImgAdForbidden ?: true
            )
        SharedPrefHelper.getInstance()
            .putBoolean(
                AD_CONTROL_CONFIG,
                NAD_POP_VIDEO,
                adControlBean.nAdForbiddenData?.launchPopVideoAdForbidden ?: true
            )
        SharedPrefHelper.getInstance()
            .putBoolean(
                AD_CONTROL_CONFIG,
                NAD_IN_LIST_VIDEO,
                adControlBean.nAdForbiddenData?.inListAdForbidden ?: true
            )
        SharedPrefHelper.getInstance()
            .putBoolean(
                AD_CONTROL_CONFIG, NAD_FLOAT_FULL_SCREEN,
                adControlBean.nAdForbiddenData?.channelFloatAdForbidden ?: true
            )
        SharedPrefHelper.getInstance()
            .putBoolean(
                AD_CONTROL_CONFIG, NAD_CHANNEL_TOP,
                adControlBean.nAdForbiddenData?.channelTopAdForbidden ?: true
            )
        // Float window, my banner and top layout banner are only written to preferences. They have
        // no in-memory field and are not part of the non-standard aggregate.
        SharedPrefHelper.getInstance()
            .putBoolean(
                AD_CONTROL_CONFIG, NAD_FLOAT_WINDOW,
                adControlBean.nAdForbiddenData?.floatWindowAdForbidden ?: true
            )
        SharedPrefHelper.getInstance()
            .putBoolean(
                AD_CONTROL_CONFIG, NAD_MY_BANNER,
                adControlBean.nAdForbiddenData?.myBannerAdForbidden ?: true
            )
        SharedPrefHelper.getInstance()
            .putBoolean(
                AD_CONTROL_CONFIG, NAD_TOP_LAYOUT_BANNER,
                adControlBean.nAdForbiddenData?.toplayoutBannerAdForbidden ?: true
            )
        // From here on, each adForbiddenData field follows the same pattern: default to forbidden,
        // store it, then keep the negation in memory.
        val longvideoFrontPatchAdForbidden =
            adControlBean.adForbiddenData?.lvideoFrontAdForbidden ?: true
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, LONGVIDEO_FRONT_PATCH_AD, longvideoFrontPatchAdForbidden)
        longVideoFrontPatchAdEnabled = !longvideoFrontPatchAdForbidden
        val qcVideoAdForbidden = adControlBean.adForbiddenData?.qcVideoAdForbidden ?: true
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, QC_VIDEO_AD, qcVideoAdForbidden)
        qcVideoAdEnabled = !qcVideoAdForbidden
        val qcLiveAdForbidden = adControlBean.adForbiddenData?.qcLiveAdForbidden ?: true
        SharedPrefHelper.getInstance().putBoolean(AD_CONTROL_CONFIG, QC_LIVE_AD, qcLiveAdForbidden)
        qcLiveAdEnabled = !qcLiveAdForbidden
        val topviewAdForbidden = adControlBean.adForbiddenData?.topviewForbidden ?: true
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, TOPVIEW_AD, topviewAdForbidden)
        topviewAdEnabled = !topviewAdForbidden
        val feedAdForbidden = adControlBean.adForbiddenData?.feedAdForbidden ?: true
        SharedPrefHelper.getInstance().putBoolean(AD_CONTROL_CONFIG, FEED_AD, feedAdForbidden)
        feedAdEnabled = !feedAdForbidden
        val specialShapeAdForbidden =
            adControlBean.adForbiddenData?.specialShapeAdForbidden ?: true
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, SPECIAL_SHAPE_AD, specialShapeAdForbidden)
        specialShapeAdEnabled = !specialShapeAdForbidden
        val incentiveAdForbidden = adControlBean.adForbiddenData?.incentiveAdForbidden ?: true
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, INCENTIVE_AD, incentiveAdForbidden)
        incentiveAdEnabled = !incentiveAdForbidden
        val radicalIncentiveAdForbidden =
            adControlBean.adForbiddenData?.radicalIncentiveAdForbidden ?: true
        SharedPrefHelper.getInstance()
            .putBoolean(AD_CONTROL_CONFIG, RADICAL_INCENTIVE_AD, radicalIncentiveAdForbidden)
        radicalIncentiveAdEnabled = !radicalIncentiveAdForbidden
        // Reached only after every flag has been written, so a caller reacting to success sees the
        // new values from the getters.
        callback?.onSuccess(true)
    }

    /**
     * Before any successful fetch, no stored key exists. The read then defaults to true
     * (forbidden), so this returns false.
     */
    fun isSplashAdEnabled(): Boolean {
        return splashAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, SPLASH_AD, true)
    }

    fun isFrontPatchAdEnabled(): Boolean {
        return frontPatchAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, FRONT_PATCH_AD, true)
    }

    /**
     * Returns true when at least one of the five non-standard kinds was allowed in the last saved
     * config.
     */
    fun isNonStandardAdEnabled(): Boolean {
        return nonStandardAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, NON_STANDARD_AD, true)
    }

    fun isLongVideoFrontPatchAdEnabled(): Boolean {
        return longVideoFrontPatchAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, LONGVIDEO_FRONT_PATCH_AD, true)
    }

    fun isQcVideoAdEnabled(): Boolean {
        return qcVideoAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, QC_VIDEO_AD, true)
    }

    fun isQcLiveAdEnabled(): Boolean {
        return qcLiveAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, QC_LIVE_AD, true)
    }

    fun isTopviewAdEnabled(): Boolean {
        return topviewAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, TOPVIEW_AD, true)
    }

    fun isFeedAdEnabled(): Boolean {
        return feedAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, FEED_AD, true)
    }

    /**
     * Reads the stored flag for the given key with no in-memory step and returns its negation. A
     * key that was never stored reads as true, so the result is false.
     */
    fun isAdForbidden(type: String): Boolean {
        return !SharedPrefHelper.getInstance().getBoolean(AD_CONTROL_CONFIG, type, true)
    }

    fun isSpecialShapeAdEnabled(): Boolean {
        val enableSpecialShapeAd = specialShapeAdEnabled ?: !SharedPrefHelper.getInstance().getBoolean(
            AD_CONTROL_CONFIG, SPECIAL_SHAPE_AD, true
        )
        return enableSpecialShapeAd
    }

    /**
     * Several conditions must all hold: the settings switch, the server flag, a supported channel,
     * and incentive ads being disabled.
     */
    fun isRadicalIncentiveAdEnabled(): Boolean {
        // When the settings switch is off, this returns before any stored value or channel is
        // checked.
        if (!PluginSettings.inst().mRadicalIncentiveEnable.enable()) {
            return false
        }
        val enableRadicalIncentiveAd = radicalIncentiveAdEnabled ?: !SharedPrefHelper.getInstance().getBoolean(
            AD_CONTROL_CONFIG, RADICAL_INCENTIVE_AD, true
        )
        Logger.d(
            "RadicalIncentiveAd",
            "enableRadicalIncentiveAd:  $enableRadicalIncentiveAd"
        )
        val isSupportedChannel = ChannelUtils.isSupportedChannel()
        // Radical incentive ads are offered only as an alternative. If isIncentiveAdEnabled()
        // returns true, the result is false even when the server allows radical incentive ads.
        return enableRadicalIncentiveAd && isSupportedChannel && !isIncentiveAdEnabled()
    }

    /**
     * Uses the same null-to-preference fallback as the other getters. isRadicalIncentiveAdEnabled
     * also calls it to keep the two incentive kinds from both being active.
     */
    fun isIncentiveAdEnabled(): Boolean {
        return incentiveAdEnabled ?: !SharedPrefHelper.getInstance()
            .getBoolean(AD_CONTROL_CONFIG, INCENTIVE_AD, true)
    }
}
