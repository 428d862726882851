/*
 * Plays a non-standard video ad for one category inside a SimpleMediaView, building on
 * AdPlayerBase. startAd looks up the video id, attaches a click and skip listener to the host
 * SubAdPlayer, starts playback and records the start time. The play listener adds the overlay
 * layer on play, reports play progress and stay-page events, and notifies the SubAdPlayer on
 * completion, error or release. stopAd hands the media view back its own layers and listeners and
 * resets the state fields. setPlayerSource must run before startAd, because startAd installs its
 * listener on that callback.
 */
package com.alvabex.tv.plugin.ad.nonstandard.player

import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.frontpatch.request.FrontPatchAdLoader
import com.alvabex.tv.plugin.ad.overlay2.AdLayerFactory
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.ad.nonstandard.policy.AdEventReporter
import com.alvabex.tv.plugin.ad.nonstandard.policy.NonStandardAdPolicy
import com.alvabex.tv.plugin.ad.playback.AdPlayerBase
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.service.ad.subad.SubAdPlaybackListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdPlayer
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error

class NonStandardAdPresenter(
    private val category: String,
    simpleMediaView: SimpleMediaView
) :
    AdPlayerBase(simpleMediaView),
    NonStandardAdPlayer {


    /**
     * Set true by onVideoPlay and cleared only by stopAd; it is both the isAdShowing answer and
     * the gate for opening the ad link in onEvent.
     */
    private var isLinkEnabled = false
    /**
     * Set once playback reaches 5000 ms. stopAd does not reset it, so a presenter instance sends
     * reportValidPlay at most once.
     */
    private var isProgressReported = false
    /**
     * Marks that progress and stay-page reports were already sent by error, completion, skip or
     * link opening, so onVideoPreRelease does not send them again.
     */
    private var isFinished = false
    /**
     * Passed to reportStayPage; it stays true until onVideoCompleted clears it, and stopAd sets it
     * back to true.
     */
    private var isLayerVisible = true
    private var startTime = 0L
    private var adCallback: SubAdPlayer? = null
    /**
     * A single instance is kept so that stopAd can unregister the same listener that startPlayback
     * received.
     */
    private var playListener: IVideoPlayListener = createPlayListener()
    /**
     * Holds the last click position given to onEvent; it is sent with the fullscreen and click
     * reports.
     */
    private var logExtra: String? = null

    private val linkRouter =
        PluginServiceLocator.obtainService(UrlOpener::class.java)
    /**
     * Milliseconds since startAd finished starting playback. If startAd returned early, startTime
     * still holds 0 or an earlier value.
     */
    private val elapsedTime: Long
        get() = SystemClock.elapsedRealtime() - startTime

    override fun getMediaView(): SimpleMediaView? = mediaViewRef?.get()

    /**
     * True only between the first onVideoPlay and the next stopAd.
     */
    override fun isAdShowing(): Boolean = isLinkEnabled

    override fun startAd() {
        val entity = category.let {
            NonStandardAdManager.getInstance().getVid(it)
        }
        // With no video id for the category, nothing plays, no show event is reported and
        // startTime is left unchanged.
        if (TextUtils.isEmpty(entity)) {
            return
        }
        val playEntity = createAdPlayEntity(entity!!)
        // If setPlayerSource was never called, adCallback is null and no click or skip handling is
        // installed.
        adCallback?.setListener(createAdClickListener())

        val layerType = category.let { NonStandardAdManager.getInstance().getAdType(it) }
        // Layer type 2 selects full-screen playback, and any other value plays windowed.
        val isFullScreen = layerType == 2
        startPlayback(playEntity, playListener, isFullScreen)

        AdEventReporter.reportShow(category)
        startTime = SystemClock.elapsedRealtime()
    }

    override fun stopAd() {
        // Unregistering first stops late callbacks from touching fields that are cleared below.
        videoContextRef?.get()?.unregisterVideoPlayListener(playListener)

        // Makes the layer root visible again after onVideoPlay hid it, and removes the overlay. It
        // returns the stored play-status callback and listeners to the media view, then nulls them
        // so a second stopAd cannot add them twice.
        getMediaView()?.let {
            UIUtils.setViewVisibility(it.layerHostMediaLayout?.layerRoot, View.VISIBLE)
            it.removeView(adController as View?)
            playStatusCallback?.let { callback ->
                it.setPlayStatusChangeCallback(callback)
            }
            playListeners?.let { listeners ->
                it.allVideoPlayListener?.addAll(listeners)
            }
            playListeners = null
            playStatusCallback = null
        }
        // Pairs with VolumeCrescendoController.start in onPrepare.
        VolumeCrescendoController.restoreVolume()
        adController = null
        adCallback = null
        context = null
        isFinished = false
        isLinkEnabled = false
        isLayerVisible = true

        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PluginServiceLocator.obtainService(PopViewManager::class.java)?.resume()
        }
    }

    private fun createPlayListener(): IVideoPlayListener.Stub {
        return object : IVideoPlayListener.Stub() {
            override fun onBufferStart(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                adController?.toggleLoading(true)
            }

            override fun onBufferEnd(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                adController?.toggleLoading(false)
            }

            override fun onRenderStart(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                // The host callback is shown on the first rendered frame, not when playback
                // starts.
                adCallback?.show()
                AdEventReporter.reportVideoPlay(category)
            }


            override fun onError(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, error: Error?) {
                isFinished = true
                // Progress is the real percentage reached before the error, unlike completion,
                // which always reports 100.
                AdEventReporter.reportPlayProgress(category, getPlayProgressPercent(), getWatchedDuration(), getDuration(), isFullScreen())
                AdEventReporter.reportStayPage(category, isLayerVisible, isFullScreen(), elapsedTime)
                adCallback?.hide()
            }

            override fun onVideoCompleted(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                isFinished = true
                // On completion the layer counts as no longer visible for the stay-page report.
                isLayerVisible = false
                AdEventReporter.reportPlayProgress(category, 100, getWatchedDuration(), getDuration(), isFullScreen())
                AdEventReporter.reportStayPage(category, isLayerVisible, isFullScreen(), elapsedTime)
                adCallback?.onComplete(true)
            }

            override fun onVideoPreRelease(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                // Reports only when no earlier path (error, completion, skip, link open) has
                // already closed out the ad.
                if (!isFinished) {
                    isFinished = true
                    AdEventReporter.reportPlayProgress(category, getPlayProgressPercent(), getWatchedDuration(), getDuration(), isFullScreen())
                    AdEventReporter.reportStayPage(category, isLayerVisible, isFullScreen(), elapsedTime)
                    adCallback?.pause()
                }
            }


            override fun onVideoPlay(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                isLinkEnabled = true
                // Hides the media view's own layers so that only the ad overlay shows.
                UIUtils.setViewVisibility(mediaViewRef?.get()?.layerHostMediaLayout?.layerRoot, View.GONE)
                mediaViewRef?.get()?.let {
                    // The overlay is created only when it is not already a child of the media
                    // view, so later onVideoPlay calls reuse it.
                    if (it.indexOfChild(adController as View?) == -1) {
                        val unifiedAdInfo =
                            UnifiedAdInfo(NonStandardAdManager.getInstance().getSubAd(category))
                        val adLayerType = category.let { NonStandardAdManager.getInstance().getAdType(category) }
                        adController =
                            AdLayerFactory.createLayer(
                                adLayerType, context, category, stateInquirer,
                                this@NonStandardAdPresenter as FrontPatchStateListener,
                                unifiedAdInfo
                            )
                        it.addView(adController as View?)

                    }
                    adController?.toggleLoading(false)
                    UIUtils.setViewVisibility(adController as View?, View.VISIBLE)

                }

                val entity = NonStandardAdManager.getInstance().getSubAd(category)
                // This block runs on every onVideoPlay, so the show count and last show time
                // update on each call, not just the first one.
                NonStandardAdPolicy.incrementShowCount(entity?.parentPlanId)
                NonStandardAdPolicy.recordLastShowTime()
                NonStandardAdPolicy.resetBackgroundListener()
                // Tells the front patch loader to skip its next ad after a non-standard ad has
                // played.
                FrontPatchAdLoader.skipNextAd = true
            }

            override fun onFullScreen(
                stateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?,
                isFullScreen: Boolean,
                isProportionFullScreen: Int,
                isFullScreenOnNextVideo: Boolean,
                isFullScreenOnPrevVideo: Boolean
            ) {
                if (isFullScreen) {
                    AdEventReporter.reportEnterFullscreen(category, logExtra)
                }
                adController?.onPlayStateChanged(isFullScreen)
            }

            override fun onProgressUpdate(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, position: Int, duration: Int) {
                // The remaining time goes to the overlay, for example duration 15000 and position
                // 4000 give 11000 ms.
                adController?.onCountDownTick((duration - position).toLong())
                // The threshold is 5 seconds of position: 4999 ms does not report, and 5000 ms
                // reports once.
                if (!isProgressReported && position >= 5 * 1000) {
                    isProgressReported = true
                    AdEventReporter.reportValidPlay(category, getPlayProgressPercent(), getWatchedDuration(), duration)
                }
            }

            override fun onPrepare(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                super.onPrepare(stateInquirer, playEntity)
                // Volume ramping starts after the base prepare handling, and stopAd restores the
                // volume.
                VolumeCrescendoController.start()
            }
        }
    }

    private fun createAdClickListener(): SubAdPlaybackListener {
        return object : SubAdPlaybackListener {

            /**
             * Dismisses any snackbar on the activity, then tears the ad down through stopAd.
             */
            override fun onStart() {
                if (context is Activity) {
                    ToastUtils.dismissSnackBarImmediate(context as Activity)
                }
                stopAd()
            }

            override fun onSkip(): Boolean {
                // Skipping is allowed when there is no overlay or its button is focusable.
                // Otherwise it returns false and the ad keeps playing.
                if (adController == null || adController?.isButtonFocusable() == true) {
                    isFinished = true
                    AdEventReporter.reportPlayProgress(category, getPlayProgressPercent(), getWatchedDuration(), getDuration(), isFullScreen())
                    AdEventReporter.reportStayPage(category, isLayerVisible, isFullScreen(), elapsedTime)
                    adCallback?.onComplete(true)
                    return true
                }
                return false
            }

            /**
             * The click position is stored even for non-ad events. The method returns false for
             * non-ad events or a missing ad detail, and true when the link opens, when play has
             * not started yet, or after the onFinish toast.
             */
            override fun onEvent(clickPosition: String, isAd: Boolean): Boolean {
                logExtra = clickPosition
                if (!isAd) {
                    return false
                }
                val entity = category.let { NonStandardAdManager.getInstance().getSubAd(it) }

                entity?.adDetail?.let {
                    if (isLinkEnabled && it.isSupportLink) {
                        val activity = ContextUtils.getActivity(context)
                        val url = linkRouter.resolveUrl(it.linkUrl, "ns_ad")
                        // If the URL cannot be opened, control falls through to the checks below
                        // and no click is reported.
                        if (linkRouter.tryOpenUrl(activity, url)) {
                            AdEventReporter.reportClick(category, logExtra)
                            isFinished = true
                            AdEventReporter.reportPlayProgress(category, getPlayProgressPercent(), getWatchedDuration(), getDuration(), isFullScreen())
                            AdEventReporter.reportStayPage(category, isLayerVisible, isFullScreen(), elapsedTime)
                            adCallback?.resume()
                            return true
                        }
                    }
                    // Before the first onVideoPlay, the event is consumed without any action.
                    if (!isLinkEnabled) {
                        return true
                    }
                    return onFinish()
                }
                return false
            }

            /**
             * Shows a toast asking the user to go back and close the ad first, and reports the
             * event as handled.
             */
            override fun onFinish(): Boolean {
                ToastUtils.showCenterToast(context, R.string.ad_click_back_to_close_before_operation)
                return true
            }

        }
    }

    override fun refresh() {
        // A missing media view also counts as not visible, because a null visibility never equals
        // VISIBLE, so the ad is completed.
        if (mediaViewRef?.get()?.visibility != View.VISIBLE) {
            adCallback?.onComplete(true)
        }
    }

    /**
     * Only stores the callback; startAd later installs its listener on it.
     */
    override fun setPlayerSource(callback: SubAdPlayer?) {
        adCallback = callback
    }
}
