/*
 * Implements the plugin's ad service interfaces by handing each call to a specific ad module:
 * front patch presenters, non-standard ad controllers, topview and special-shape managers,
 * incentive and radical incentive helpers, and the ad time recorder. The only state it keeps is
 * the adEnabled flag, which setAdEnabled writes and isAdPlaying reads. Factory-style methods build
 * a new object per call, while getTopviewAd and getPlaybackController return shared singleton
 * objects. Many methods only forward to a reporter or helper, so a method's effect is best read
 * from the target it calls.
 */
package com.alvabex.tv.plugin.ad.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.ad.card.timing.AdTimeRecorder
import com.alvabex.tv.plugin.ad.control.AdControlManager
import com.alvabex.tv.plugin.ad.frontpatch.FrontPatchAdPresenter
import com.alvabex.tv.plugin.ad.halfscreen.EcommerceAdLayer
import com.alvabex.tv.plugin.ad.halfscreen.HalfScreenEcommerceAdVideoLayer
import com.alvabex.tv.plugin.ad.incentive.IncentiveAdController
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdNavigator
import com.alvabex.tv.plugin.ad.incentive.view.feed.IncentiveAdFeedLayer
import com.alvabex.tv.plugin.ad.incentive.view.feed.TrailWatchStickerLayer
import com.alvabex.tv.plugin.ad.incentive.view.full.IncentiveAdFullScreenActivity
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.FrontPatchManager
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdController
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.ad.radical.RadicalIncentiveManager
import com.alvabex.tv.plugin.ad.radical.activity.RadicalTaskScene
import com.alvabex.tv.plugin.ad.radical.dialog.AbsRadicalDialog
import com.alvabex.tv.plugin.ad.specialshape.SpecialShapeAdManager
import com.alvabex.tv.plugin.ad.topview.TopviewAdLogger
import com.alvabex.tv.plugin.ad.topview.TopviewAdManager
import com.alvabex.tv.plugin.ad.topview.TopviewStreamMapper
import com.alvabex.tv.plugin.common.business.ad.callback.ResultCallback
import com.alvabex.tv.plugin.common.business.ad.incentive.AdController
import com.alvabex.tv.plugin.common.business.ad.incentive.model.AdInfo
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.IAdService
import com.alvabex.tv.plugin.service.ad.splash.ISplashAdManager
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider
import com.alvabex.tv.plugin.service.ad.playback.AdDialogCallback
import com.alvabex.tv.plugin.service.ad.playback.PlaybackController
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView

class AdServiceImpl : AdService, IAdService {

    /**
     * Only written by setAdEnabled and returned by isAdPlaying; starts false.
     */
    private var adEnabled = false

    /**
     * Builds a new presenter on each call; a null view yields null.
     */
    override fun getMediaViewController(view: SimpleMediaView?): AdService.AdDialogCallback? {
        if (view == null) return null
        return FrontPatchAdPresenter(view)
    }

    /**
     * Returns a fresh controller built with no arguments on each call, not a stored one.
     */
    override fun getCurrentController(): SubAdController? {
        return NonStandardAdController()
    }

    override fun createController(
        tag: String?,
        view: SimpleMediaView?,
        scene: SceneProvider?
    ): SubAdController? {
        // Both tag and view must be non-null; scene may be null and is passed through.
        return if (tag != null && view != null) NonStandardAdController(tag, view, scene) else {
            null
        }
    }

    override fun getControllerByTag(category: String): SubAdController? {
        return NonStandardAdController(category)
    }

    /**
     * Turns off the black cover on the view before wrapping it, so this side effect happens only
     * when a controller is returned.
     */
    override fun getSubAdController(view: SimpleMediaView?): AdService.AdDialogCallback? {
        return if (view == null) null else {
            view.setUseBlackCover(false)
            FrontPatchManager(view)
        }
    }

    /**
     * Callbacks are queued in the shared NonStandardAdManager; releaseAd clears them all,
     * including ones added by other callers.
     */
    override fun runOnAdReady(callback: () -> Unit) {
        NonStandardAdManager.getInstance().addCallback(callback)
    }

    override fun releaseAd() {
        NonStandardAdManager.getInstance().clearCallbacks()
    }

    override fun setAdEnabled(value: Boolean) {
        adEnabled = value
    }

    override fun isAdPlaying(): Boolean {
        return adEnabled
    }

    override fun reportAdEvent(trackLabel: String, info: List<String>?, ts: Long, logExtra: String?) {
        AdEventTracker.sendEvent(trackLabel, info, ts, logExtra)
    }

    /**
     * Maps type codes to switches: 1 checks the video ad switch and 2 the live ad switch; any
     * other value, such as 0 or 3, returns false.
     */
    override fun isAdTypeShown(type: Int): Boolean {
        return when (type) {
            1 -> {
                AdControlManager.isQcVideoAdEnabled()
            }
            2 -> {
                AdControlManager.isQcLiveAdEnabled()
            }
            else -> false
        }
    }

    /**
     * Starts a config fetch and hands the callback to it; nothing is stored here.
     */
    override fun addResultCallback(callback: ResultCallback<Boolean>?) {
        AdControlManager.fetchConfig(callback)
    }

    override fun isAdLoaded(): Boolean {
        return AdControlManager.isNonStandardAdEnabled()
    }

    /**
     * adId and scene go straight into a new SpecialShapeAdManager.
     */
    override fun createTopviewAd(adId: Long, scene: AdListener): com.alvabex.tv.plugin.common.business.ad.controller.AdController {
        return SpecialShapeAdManager(adId, scene)
    }

    /**
     * True only if the helper finds a special-shape view on the given activity.
     */
    override fun isAdShowing(activity: Activity?): Boolean {
        return SpecialShapeAdManager.hasSpecialShapeView(activity)
    }

    /**
     * Only scenes that implement SceneProvider are told they're ready; other scenes and null are
     * ignored.
     */
    override fun attachScene(scene: Scene?) {
        if (scene is SceneProvider) {
            scene.onSceneReady()
        }
    }

    override fun getAdPlayerCallback(): AdLayerController {
        return IncentiveAdController()
    }

    override fun shouldShowAd(albumModel: Album?, streamModel: StreamBean?): Boolean {
        return IncentiveAdHelper.canShowIncentiveAd(albumModel, streamModel)
    }

    /**
     * Returns the helper's needRequestIncentiveAd result; createIntent uses the same check with
     * true.
     */
    override fun isAdFinished(): Boolean {
        return IncentiveAdHelper.needRequestIncentiveAd()
    }

    override fun isAdReady(): Boolean {
        return AdControlManager.isRadicalIncentiveAdEnabled()
    }

    /**
     * Only reports a click event for the source and stream; no playback is started here.
     */
    override fun playIncentiveAd(adSource: IncentiveAdSource, bean: StreamBean?) {
        IncentiveAdEventReporter.reportClick(adSource, bean)
    }

    /**
     * Only reports a show event for the source and stream.
     */
    override fun showIncentiveAd(adSource: IncentiveAdSource, bean: StreamBean?) {
        IncentiveAdEventReporter.reportShow(adSource, bean)
    }

    override fun updateIncentiveStatus(
        adSource: IncentiveAdSource,
        qrcodeSource: IncentiveAdQrcodeSource,
        status: IncentiveAdStatus
    ) {
        // Reports a QR code show with all three values; the status is passed along, not stored.
        return IncentiveAdEventReporter.reportQrCodeShow(
            adSource,
            qrcodeSource,
            status
        )
    }

    /**
     * Reports a play break for the topview ad currently held by TopviewAdManager.
     */
    override fun dismissAd() {
        TopviewAdLogger.reportPlayBreak(TopviewAdManager.currentAd)
    }

    override fun buildStreamBean(adBean: TopviewAdBean): StreamBean {
        return TopviewStreamMapper.toStreamBean(adBean)
    }

    /**
     * This and the other time setters forward single values to AdTimeRecorder; nothing is kept in
     * this class.
     */
    override fun setAdDuration(duration: Long) {
        AdTimeRecorder.setDuration(duration)
    }

    override fun setAdProgress(value: Long) {
        AdTimeRecorder.setProgress(value)
    }

    /**
     * Returns the TopviewAdManager object itself, so all callers share its state.
     */
    override fun getTopviewAd(): TopviewAdPresenter {
        return TopviewAdManager
    }

    override fun getBaseLayer(needVolumeAdjust: Boolean): BaseVideoLateInitLayer {
        return HalfScreenEcommerceAdVideoLayer(needVolumeAdjust)
    }

    override fun getVideoLayer(): BaseVideoLayer {
        return EcommerceAdLayer()
    }

    override fun setAdStartTime(startTime: Long) {
        AdTimeRecorder.setStartTime(startTime)
    }

    override fun setAdEndTime(endTime: Long) {
        AdTimeRecorder.setEndTime(endTime)
    }

    override fun setAdDurationLimit(durationLimit: Long) {
        AdTimeRecorder.setDurationLimit(durationLimit)
    }

    /**
     * Reports an icon show for the source; no controller is removed here.
     */
    override fun removeController(source: String) {
        IncentiveAdReporter.reportIconShow(source)
    }

    /**
     * Reports an icon click for the source; no tag is cleared here.
     */
    override fun clearAdTag(source: String) {
        IncentiveAdReporter.reportIconClick(source)
    }

    override fun buildRadicalDialog(
        activity: Activity?,
        type: Int,
        data: AdInfo?,
        callback: AdDialogCallback?
    ): AdController? {
        // The builder receives the inputs unchanged, and any of them may be null at this point.
        return AbsRadicalDialog.Builder().setActivity(activity).setType(type).setAdModel(data)
            .setListener(callback).build()
    }

    /**
     * Returns the RadicalIncentiveManager singleton rather than a new controller.
     */
    override fun getPlaybackController(): PlaybackController? {
        return RadicalIncentiveManager
    }

    /**
     * Has no side effect: it only tells whether the scene is a RadicalTaskScene, and null gives
     * false.
     */
    override fun detachScene(scene: Scene?): Boolean {
        return scene is RadicalTaskScene
    }

    /**
     * Opens the task page and passes the paused flag through.
     */
    override fun setAdPaused(paused: Boolean) {
        IncentiveAdNavigator.openTaskPage(paused)
    }

    override fun showAdDialog(
        context: Context?,
        index: Int,
        scheme: String?
    ) {
        // Always uses the task-page source with null as the third argument, and forwards index and
        // scheme unchanged.
        IncentiveAdNavigator.pushFullscreenSceneWithParams(
            context,
            IncentiveAdSource.INCENTIVE_TASK_PAGE,
            null,
            index,
            scheme
        )
    }

    override fun useGlobalLoginLayer(): Boolean = false

    override fun isIncentiveAdShowing(): Boolean {
        return IncentiveAdHelper.isIncentiveAdEnabled()
    }

    // The splash ad SDK is a stand-in: there is no splash to start.
    override fun getSplashAdManager(): ISplashAdManager? = null

    override fun getLateInitLayer(): BaseVideoLateInitLayer {
        return IncentiveAdFeedLayer()
    }

    /**
     * The flag goes to a trail-watch sticker layer, while the no-argument overload returns a feed
     * layer instead.
     */
    override fun getLateInitLayer(isShowBookSticker: Boolean): BaseVideoLateInitLayer {
        return TrailWatchStickerLayer(isShowBookSticker)
    }

    override fun getAdType(): Int {
        return IncentiveAdController.AdStatsRecorder.getAdType()
    }

    /**
     * needRequestIncentiveAd(true) gates the intent: when it is false a centered toast is shown
     * and null is returned, so callers must handle null. Otherwise the ad source goes into a
     * separate Bundle, which is nested in the intent under iad_extras rather than put directly on
     * it.
     */
    override fun createIntent(context: Context): Intent? {
        val available = IncentiveAdHelper.needRequestIncentiveAd(true)
        if (!available) {
            ToastUtils.showCenterToast(context, "活动未在当前区域开放")
            return null
        }
        val intent = Intent(context, IncentiveAdFullScreenActivity::class.java)
        val extras = Bundle()
        extras.putSerializable("ad_source", IncentiveAdSource.SCHEMA_OPERATION)
        intent.putExtra("iad_extras", extras)
        return intent
    }
}
