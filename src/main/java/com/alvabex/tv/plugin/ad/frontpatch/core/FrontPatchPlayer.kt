/*
 * Plays a front-patch ad video in place of a media view's current entity, then hands playback back
 * to the original entity. playAd saves the original entity and playback params, swaps in an ad
 * entity and starts it with playListener. That listener creates the ad overlay, reports show, play
 * and end events, and mirrors buffering into the overlay. The ad ends through onStateChanged,
 * onAdError or onVideoPreRelease. Each route reports the end, unregisters the listener, returns
 * the original entity and calls release, which clears all per-ad state so the player can be
 * reused.
 */
package com.alvabex.tv.plugin.ad.frontpatch.core

import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd
import com.alvabex.tv.plugin.ad.frontpatch.request.FrontPatchAdLogger
import com.alvabex.tv.plugin.ad.overlay2.AdLayerFactory
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.playback.AdPlayerBase
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.utils.Error
import kotlin.math.roundToInt

class FrontPatchPlayer(simpleMediaView: SimpleMediaView) : AdPlayerBase(simpleMediaView) {
    /**
     * 是否是 极简播放页播放的广告
     */
    var immersivePagePlay = false

    /**
     * Set on the first onVideoPlay so the play event and play report go out once per ad, even
     * across pause and resume; release clears it.
     */
    private var adStarted = false
    /**
     * True while onStateChanged or onAdError finish the ad, so an onVideoPreRelease arriving
     * during that cleanup skips its own end report; release sets it back to false.
     */
    private var released = false
    /**
     * These three fields are filled by updateProgress and reset to 0 in release.
     */
    private var watchedDuration = 0
    private var duration = 0
    private var progressPercent = 0
    private var ad: FrontPatchAd? = null
    /**
     * The entity and params that were playing before the ad, which restorePlayer puts back.
     */
    private var originalEntity: PlayEntity? = null
    private var playbackParams: PlaybackParams? = null
    /**
     * The entity built for the ad. onVideoPreRelease compares the view's entity with it, and
     * resume does nothing while it is null.
     */
    private var adEntity: PlayEntity? = null

    /**
     * Sends full-screen key events to the ad overlay; with no overlay the event is reported as
     * handled. playAd installs it and release removes it.
     */
    private val keyEventListener = object : FullScreenWindowCallbackWrapper.IKeyEventListener {
        override fun dispatchKeyEvent(event: KeyEvent) =
            adController?.dispatchKeyEvent(event) ?: true
    }

    private val playListener = object : IVideoPlayListener.Stub() {
        // Buffering pauses the overlay timer and shows loading; onBufferEnd reverses both.
        override fun onBufferStart(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
            adController?.pauseTimer()
            adController?.toggleLoading(true)
        }

        override fun onBufferEnd(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
            adController?.resumeTimer()
            adController?.toggleLoading(false)
        }

        // Player errors and status exceptions both end the ad through onAdError.
        override fun onError(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity, error: Error) = onAdError()

        override fun onVideoStatusException(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity, errorCode: Int) = onAdError()

        // Runs on every play start, including resumes: the show event and report are sent each
        // time, but play only on the first.
        override fun onVideoPlay(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
            SizeHolder.instance.postSize(-1, 0)
            val isFullScreenOrImmersive = isFullScreen() || immersivePagePlay
            FrontPatchAdLogger.instance.reportShow(ad, isFullScreenOrImmersive)
            AdEventTracker.sendEvent("show", ad?.trackUrlList, ad?.adId ?: 0, ad?.logExtra)

            if (!adStarted) {
                adStarted = true
                AdEventTracker.sendEvent("play", ad?.videoInfo?.playTrackUrlList, ad?.adId ?: 0, ad?.logExtra)
                FrontPatchAdLogger.instance.reportPlay(ad, isFullScreenOrImmersive)
            }
            // Hides the host layer root while the ad overlay is shown; release makes it visible
            // again.
            UIUtils.setViewVisibility(mediaViewRef?.get()?.layerHostMediaLayout?.layerRoot, View.GONE)
            mediaViewRef?.get()?.let { mediaView ->
                // the ad layer is created only once and reused while it is still attached
                if (mediaView.indexOfChild(adController) != -1) {
                    adController?.resumeTimer()
                } else {
                    // If the ad has a target URL, a shortened one is requested; ShortUrlConsumer
                    // writes it into the same adInfo the overlay receives.
                    val adInfo = ad?.let { UnifiedAdInfo(it) }
                    adInfo?.targetUrl?.let {
                        ShortLinkService.shortenUrl(it).subscribe(ShortUrlConsumer(adInfo))
                    }
                    adController = AdLayerFactory.createLayer(0, context, inquirer = videoStateInquirer, listener = this@FrontPatchPlayer, info = adInfo, immersivePlay = immersivePagePlay)
                    mediaView.addView(adController)
                    adController?.onStart()
                }
                adController?.toggleLoading(false)
                UIUtils.setViewVisibility(adController, View.VISIBLE)
            }
        }

        override fun onVideoPause(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
            adController?.pauseTimer()
            // Snapshots progress so the show-over report carries the time watched up to this
            // pause.
            updateProgress()
            val isFullScreenOrImmersive = isFullScreen() || immersivePagePlay
            FrontPatchAdLogger.instance.reportShowOver(ad, isFullScreenOrImmersive, watchedDuration)
        }

        override fun onFullScreen(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity, fullScreen: Boolean, orientation: Int, byGravity: Boolean, locked: Boolean) {
            FrontPatchAdLogger.instance.reportFullScreenChange(ad, fullScreen)
            adController?.onPlayStateChanged(fullScreen)
        }

        override fun onPrepare(videoStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
            super.onPrepare(videoStateInquirer, playEntity)
            VolumeCrescendoController.instance.start()
        }

        override fun onVideoPreRelease(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            updateProgress()
            // A paused view already sent show-over in onVideoPause, so it is only sent here when
            // the view is not paused.
            if (mediaViewRef?.get()?.isPaused != true) {
                val isFullScreenOrImmersive = isFullScreen() || immersivePagePlay
                FrontPatchAdLogger.instance.reportShowOver(ad, isFullScreenOrImmersive, watchedDuration)
            }
            // Reports the end as completed, stops listening and restores the original entity only
            // if the view still holds the ad entity.
            if (!released) {
                val isFullScreenOrImmersive = isFullScreen() || immersivePagePlay
                FrontPatchAdLogger.instance.reportPlayEnd(ad, isFullScreenOrImmersive, true, watchedDuration, duration, progressPercent)
                adController?.onAdPause()
                videoContextRef?.get()?.unregisterVideoPlayListener(this)
                mediaViewRef?.get()?.let {
                    if (it.getPlayEntity() == adEntity) {
                        it.setPlayEntity(originalEntity, true)
                    }
                }
                release()
            }
        }
    }

    fun playAd(adInfo: FrontPatchAd) {
        // With no media view or no current entity there is nothing to return to, so no ad is
        // played.
        val playEntity = mediaViewRef?.get()?.getPlayEntity() ?: return
        val playBackParams = (mediaViewRef?.get()?.getPlayBackParams() ?: PlaybackParams())
        ad = adInfo
        // The original entity and params are saved, and the key listener installed, only when a
        // video context exists.
        videoContextRef?.get()?.let { context ->
            this.originalEntity = playEntity
            this.playbackParams = playBackParams
            context.setFullScreenCustomDispatchListener(keyEventListener)
            context.notifyEvent(CommonLayerEvent(10062))
        }
        adEntity = createAdPlayEntity(adInfo.videoInfo?.videoId)
        startPlayback(adEntity, playListener)
    }

    /**
     * Restores the view and clears per-ad state. playListeners is set to null after its callbacks
     * move back onto the view, so they are not added twice.
     */
    fun release() {
        adStarted = false
        released = false
        adController?.onStop()
        (videoContextRef?.get())?.setFullScreenCustomDispatchListener(null)
        mediaViewRef?.get()?.also {
            val layerRoot = it.layerHostMediaLayout?.layerRoot
            UIUtils.setViewVisibility(layerRoot, View.VISIBLE)

            it.removeView(adController)
            it.setPlayStatusChangeCallback(playStatusCallback)
            playListeners?.also { callbacks -> it.allVideoPlayListener?.addAll(callbacks) }
            playListeners = null
        }
        adController = null
        ad = null
        adEntity = null
        originalEntity = null
        watchedDuration = 0
        progressPercent = 0
        duration = 0
    }

    /**
     * completed is false when the ad stops early, and only that case sends play_over. The original
     * video then resumes and all per-ad state is cleared.
     */
    override fun onStateChanged(completed: Boolean) {
        released = true
        releaseVideoContextRef()
        videoContextRef?.get()?.let { videoContext ->
            val isFullScreenOrImmersive = isFullScreen() || immersivePagePlay
            FrontPatchAdLogger.instance.reportPlayEnd(ad, isFullScreenOrImmersive, completed, watchedDuration, duration, progressPercent)
            videoContext.unregisterVideoPlayListener(playListener)
        }
        if (!completed) {
            AdEventTracker.sendEvent("play_over", ad?.videoInfo?.playoverTrackUrlList, ad?.adId ?: 0, ad?.logExtra)
        }
        restorePlayer()
        release()
    }

    fun resume() {
        // Acts only between playAd and release, while an ad entity exists.
        if (adEntity != null) {
            releaseVideoContextRef()
        }
    }

    /**
     * Speed goes back to the global track speed when the original stream supports speed change;
     * otherwise it is 1x.
     */
    private fun restorePlayer() {
        mediaViewRef?.get()?.let {
            it.setPlayEntity(originalEntity)
            it.setPlayBackParams(playbackParams)
            val isSpeedChangeSupported = PlaybackSpeedManager.isSpeedChangeSupported(PlayProgressHelper.instance.getStreamBean(originalEntity))
            it.playBackParams.setSpeed(if (isSpeedChangeSupported) PlaybackSpeedManager.getGlobalTrackSpeed() else 1f)
            it.play()
        }
    }

    private fun updateProgress() {
        watchedDuration = videoContextRef?.get()?.watchedDuration ?: 0
        duration = videoContextRef?.get()?.duration ?: 0
        // displayTime is scaled by 1000 to match watchedDuration. For example, 6000 watched
        // against displayTime 15 gives 6000*100/15000 = 40. A missing or zero displayTime gives 0,
        // and the result is not capped at 100.
        progressPercent = if (ad?.displayTime ?: 0 > 0) (watchedDuration * 100f / ((ad?.displayTime ?: 0) * 1000)).roundToInt() else 0
    }

    /**
     * Unlike onStateChanged, this reports the end as completed, sends no play_over event and
     * records an error count first.
     */
    private fun onAdError() {
        released = true
        MonitorVideo.monitorDuration("front_patch_ad", "front_patch_play_error", 1.0f)
        videoContextRef?.get()?.let { videoContext ->
            releaseContext(videoContext)
            val isFullScreenOrImmersive = isFullScreen() || immersivePagePlay
            FrontPatchAdLogger.instance.reportPlayEnd(ad, isFullScreenOrImmersive, true, watchedDuration, duration, progressPercent)
            videoContext.unregisterVideoPlayListener(playListener)
        }
        restorePlayer()
        release()
    }

    /**
     * A non-empty short URL replaces the target URL and marks the info selected; an empty result
     * leaves the info unchanged.
     */
    private class ShortUrlConsumer(private val adInfo: UnifiedAdInfo) : Consumer<String> {
        override fun accept(t: String) {
            handleShortUrl(t)
        }

        private fun handleShortUrl(shortUrl: String) {
            if (shortUrl.isNotEmpty()) {
                adInfo.targetUrl = shortUrl
                adInfo.selected = true
            }
        }
    }
}
