/*
 * Plays a queue of pre-roll ads inside the main video's media view, then hands the view back to
 * the main video. startAd saves the main PlayEntity and playback params, detaches the view and
 * plays the first ad. playListener reacts to each ad's playback events by sending reports and
 * swapping in an overlay layer, and on completion or error it advances the queue with moveNext
 * until the queue is empty. playAdInView then restores the saved main entity and params, plays it,
 * and clears all state through resetPlayer. playAd resets the per-ad flags through resetState,
 * while queue-wide state such as playedAdIds lasts until resetPlayer.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.player

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.overlay2.AdLayerFactory
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.AdQueue
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.FrontPatchAd2
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.util.AdEventReporter
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.util.VideoPreloader
import com.alvabex.tv.plugin.ad.longvideo.playback.LongVideoAdPlayer
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.engine.LongVideoEngineFactory
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.ss.android.messagebus.BusProvider
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.pref.VideoPref
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.utils.Error
import kotlin.math.roundToInt

class FrontPatchAdPlayer(mediaView: SimpleMediaView) : LongVideoAdPlayer(mediaView) {
    /**
     * Guards the one-time "play" event per ad, because onVideoPlay can fire again after a pause;
     * resetState clears it when the next ad starts.
     */
    private var playReported = false
    private var renderStarted = false  // 渲染开始

    private var completed = false
    private var progressReported = false  // 有效播放上报
    /**
     * Latest position of the current ad in milliseconds, set by onProgressUpdate and used in every
     * progress and percentage report.
     */
    private var progressMs = 0

    private var adGroup: AdQueue? = null
    private var currentAd: FrontPatchAd2? = null

    // 记录主视频的PlayEntity和播放参数
    private var playEntity: PlayEntity? = null
    private var playbackParams: PlaybackParams? = null

    // 播放广告内容的PlayEntity
    private var adPlayEntity: PlayEntity? = null

    // 广告浮层被点击
    private var adFinished = false
    /**
     * Comma-separated ids of the ads that played to the end, appended in onVideoCompleted and sent
     * with reportAllPlayOver once the queue runs out.
     */
    private var playedAdIds = ""

    private val keyEventListener = object : FullScreenWindowCallbackWrapper.IKeyEventListener {
        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            // Forwards key events to the overlay while an ad plays; with no overlay the event is
            // consumed by returning true.
            return callback?.dispatchKeyEvent(event) ?: true
        }
    }

    private val playListener: IVideoPlayListener = object : IVideoPlayListener.Stub() {
        override fun onFullScreen(
            videoStateInquirer: VideoStateInquirer?,
            playEntity: PlayEntity?,
            isFullScreen: Boolean,
            orientation: Int,
            isPortrait: Boolean,
            isRealFullScreen: Boolean
        ) {
            AdEventReporter.reportFullScreen(
                currentAd,
                isFullScreen,
                progressMs,
                calculateProgressPercent()
            )
            callback?.onPlayStateChanged(isFullScreen)
        }

        override fun onBufferStart(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            // Buffering pauses the overlay's timer and shows loading; onBufferEnd reverses both.
            callback?.pauseTimer()
            callback?.toggleLoading(true)
        }

        override fun onBufferEnd(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            callback?.resumeTimer()
            callback?.toggleLoading(false)
        }

        override fun onPrepare(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onPrepare(videoStateInquirer, playEntity)
            VolumeCrescendoController.start()
        }

        override fun onRenderStart(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            playEntity?.getPlaySettings()?.setKeepPosition(true)
            // renderStarted limits the render report to the first frame of each ad.
            if (!renderStarted) {
                renderStarted = true
                AdEventReporter.reportOtherShowOver(currentAd)
            }
        }

        override fun onError(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, error: Error?) {
            MonitorVideo.monitorDuration("lv_front_patch_ad", "front_patch_play_error", 1f)

            // A playback error counts as an early end (the true flag). The queue then skips to the
            // next ad, or returns to the main video if none is left.
            AdEventReporter.reportRealtimeClick(currentAd, progressMs, calculateProgressPercent())
            AdEventReporter.reportPlayEnd(currentAd, true, progressMs, calculateProgressPercent())

            val ad = adGroup?.moveNext()
            if (ad != null) {
                playAd(ad)
            } else {
                playAdInView()
            }
        }

        override fun onVideoPreRelease(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            callback?.onStop()
        }

        override fun onVideoReleased(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            // completed is set only in onVideoCompleted, so a release without it counts as an
            // interrupted ad and is reported as ended early.
            if (completed) {
                // 播放完成后释放，重置状态
                completed = false
                progressMs = 0
            } else {
                // 未播放完成即释放，上报播放结束
                AdEventReporter.reportRealtimeClick(
                    currentAd,
                    progressMs,
                    calculateProgressPercent()
                )
                AdEventReporter.reportPlayEnd(
                    currentAd,
                    true,
                    progressMs,
                    calculateProgressPercent()
                )
            }
        }

        override fun onVideoPause(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            callback?.pauseTimer()
        }

        override fun onVideoPlay(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            // 广告开始播放
            AdEventReporter.reportOtherShow(currentAd)
            // "show" is sent on every play callback, including resumes after a pause, unlike the
            // guarded "play" below.
            AdEventTracker.sendEvent(
                "show",
                currentAd?.trackUrlList,
                currentAd?.adId ?: 0L,
                currentAd?.logExtra,
            )
            // 每条广告只上报一次开始播放
            if (!playReported) {
                playReported = true
                AdEventTracker.sendEvent(
                    "play",
                    currentAd?.videoInfo?.playTrackUrlList,
                    currentAd?.adId ?: 0L,
                    currentAd?.logExtra,
                )
                AdEventReporter.reportPlay(currentAd)
            }
            val layerHost = mediaView.layerHostMediaLayout
            UIUtils.setViewVisibility(layerHost?.layerRoot, View.GONE)
            // Detaches the previous overlay, if it is still attached, before a new one is built
            // for the current ad.
            if (callback != null && mediaView.indexOfChild(callback) != -1) {
                mediaView.removeView(callback)
                callback!!.unregisterBus()
                callback!!.onAdResume()
            }
            callback = null
            val adInfo = currentAd?.let { UnifiedAdInfo(it) }
            val extraInfo = adInfo?.extraInfo
            // When the ad info has no extra info, the target URL is shortened asynchronously.
            // ShortUrlConsumer writes the result back into this same adInfo object.
            if (extraInfo.isNullOrEmpty() && adInfo != null) {
                adInfo.targetUrl?.let {
                    ShortLinkService.shortenUrl(it).subscribe(ShortUrlConsumer(adInfo))
                }
            }
            adGroup?.let {
                // Whole seconds of the queue minus the current ad's elapsed seconds, using integer
                // division: totalDuration 30 and progressMs 12500 give 30 - 12 = 18.
                adInfo?.displayTime = it.totalDuration - progressMs / 1000
            }

            // Builds the overlay for the current ad, with this player as its listener, and adds it
            // on top of the media view.
            callback = AdLayerFactory.createLayer(
                6,
                context,
                inquirer = videoStateInquirer,
                listener = this@FrontPatchAdPlayer,
                info = adInfo,
            )
            mediaView.addView(callback)
            // A click on the overlay's super layout sets adFinished, and resetPlayer clears it.
            callback?.setOnAdSuperLayoutClickListener { adFinished = true }
            callback?.onStart()
            callback?.toggleLoading(false)
            UIUtils.setViewVisibility(callback, View.VISIBLE)
        }

        override fun onProgressUpdate(
            videoStateInquirer: VideoStateInquirer?,
            playEntity: PlayEntity?,
            progress: Int,
            duration: Int,
        ) {
            progressMs = progress
            // Ads without an effective play time skip the valid-play check. The threshold is in
            // seconds: an effectivePlayTime of 5 fires the report once progress reaches 5000 ms,
            // and progressReported keeps it to once per ad.
            val effectivePlayTime = currentAd?.videoInfo?.effectivePlayTime ?: return
            if (!progressReported && effectivePlayTime >= 0 && progress >= effectivePlayTime * 1000) {
                // 有效播放完成
                // 依据发起的广告，上报播放进度
                AdEventReporter.reportTrueviewPlay(currentAd, progressMs, calculateProgressPercent())
                AdEventTracker.sendEvent(
                    "play_valid",
                    currentAd!!.videoInfo?.effectivePlayTrackUrlList,
                    currentAd!!.adId,
                    currentAd!!.logExtra
                )
                progressReported = true
            }
        }

        override fun onVideoCompleted(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            // Marks a normal end, so the following onVideoReleased resets the counters instead of
            // reporting an early end.
            completed = true
            // 播放结束，在此处上报
            AdEventReporter.reportRealtimeClick(currentAd, progressMs, 100)
            AdEventReporter.reportPlayEnd(currentAd, false, progressMs, 100)

            AdEventTracker.sendEvent(
                "play_over",
                currentAd?.videoInfo?.playoverTrackUrlList,
                currentAd?.adId ?: 0L,
                currentAd?.logExtra,
            )
            appendPlayedAdId()

            // Plays the next ad if there is one. After the last ad, it sends the final report with
            // all played ids, removes the overlay and goes back to the main video.
            val ad = adGroup?.moveNext()
            if (ad != null) {
                playAd(ad)
            } else {
                AdEventReporter.reportAllPlayOver(currentAd, playedAdIds)
                UIUtils.setViewVisibility(callback, View.GONE)
                if (mediaView.indexOfChild(callback) != -1) {
                    mediaView.removeView(callback)
                }

                playAdInView()
            }
        }
    }

    /**
     * The queue and event 10038 are always set. If the queue yields no ad, or the media view has
     * no PlayEntity, the main video's state is not saved and no ad plays.
     */
    fun startAd(adGroup: AdQueue, bean: StreamBean?) {
        this.adGroup = adGroup
        mediaView.notifyEvent(CommonLayerEvent(10038))
        val ad = adGroup.moveNext()

        // 广告不为空时保存主视频的状态，播放广告
        if (ad != null) {
            val entity = mediaView.playEntity
            if (entity != null) {
                var params = mediaView.playBackParams
                // Missing params default to a fresh PlaybackParams, so playAdInView always has
                // params to restore.
                if (params == null) {
                    params = PlaybackParams()
                }

                detachMediaView(mediaView)

                videoContext.also {
                    playEntity = entity  // 保存主视频PlayEntity，播放完后恢复
                    playbackParams = params
                    // createPlaySettings removes this key listener again by passing null.
                    it?.setFullScreenCustomDispatchListener(keyEventListener)
                }
                AdEventReporter.setStreamBean(bean)
                // 尝试播放广告
                playAd(ad)
            }
        }
    }

    private fun playAdInView() {
        // createPlaySettings first tears down the ad playback and overlay. resetPlayer runs only
        // after play(), because it nulls the saved playEntity that setPlayEntity has just used.
        createPlaySettings()
        mediaView.setPlayEntity(playEntity)
        mediaView.setPlayBackParams(playbackParams)

        val curParams = mediaView.getPlayBackParams()
        // The main video takes the global track speed only when its stream supports speed changes;
        // otherwise it plays at 1x.
        if (PlaybackSpeedManager.isSpeedChangeSupported(PlayProgressHelper.getStreamBean(playEntity))) {
            curParams.setSpeed(PlaybackSpeedManager.getGlobalTrackSpeed())
        } else {
            curParams.setSpeed(1f)
        }

        mediaView.setVideoEngineFactory(LongVideoEngineFactory.getInstance())
        mediaView.play()
        resetPlayer()
    }

    /**
     * Rounded percent of the current ad's displayTime (in seconds) that has played: progressMs
     * 7500 with displayTime 15 gives 7500 / 15000 * 100 = 50. Returns 0 when there is no ad or
     * displayTime is not positive, so it never divides by zero.
     */
    private fun calculateProgressPercent(): Int {
        val ad = currentAd
        if (ad != null && ad.displayTime > 0) {
            val percent = progressMs.toFloat() / (ad.displayTime * 1000) * 100
            return percent.roundToInt()
        }
        return 0
    }

    /**
     * Ends the current ad early and reports the play end with isFullScreen as the end flag. The
     * percentage is computed inline the same way as calculateProgressPercent. "play_over" is sent
     * only when the flag is false, and then the main video resumes.
     */
    override fun onStateChanged(isFullScreen: Boolean) {
        release()

        val duration = currentAd?.displayTime ?: 0
        val mp = videoContext
        AdEventReporter.reportPlayEnd(
            currentAd,
            isFullScreen,
            progressMs,
            if (duration > 0) (progressMs * 100f / (duration * 1000)).roundToInt() else 0
        )

        mp?.unregisterVideoPlayListener(playListener)

        if (!isFullScreen) {
            AdEventTracker.sendEvent(
                "play_over",
                currentAd?.videoInfo?.playoverTrackUrlList,
                currentAd?.adId ?: 0L,
                currentAd?.logExtra,
            )
        }
        // playAdInView already runs createPlaySettings. This second call comes after resetPlayer
        // has cleared adPlayEntity and callback, so it does not release again.
        playAdInView()
        createPlaySettings()
    }

    private fun resetState() {
        playReported = false
        renderStarted = false
        progressReported = false
        progressMs = 0
    }

    private fun playAd(ad: FrontPatchAd2) {
        // Per-ad flags are cleared before currentAd changes, so each ad gets its own play, render
        // and valid-play reports.
        resetState()
        currentAd = ad
        val adVideoInfo = ad.videoInfo
        // An ad without video info falls back to an empty video id.
        adPlayEntity = createPlayEntity(adVideoInfo?.videoId ?: "")
        // Pops any position saved under the ad's video id before playback.
        clearVideoPosition(ad)

        play(adPlayEntity, playListener)
        logAdEvent()
    }

    private fun logAdEvent() {
        // Looks up the following ad with moveNext(false) and preloads its video while the current
        // one plays.
        val ad = adGroup?.moveNext(false)
        if (ad != null) {
            VideoPreloader.preloadAdVideo(ad.videoInfo?.videoId ?: "")
        }
    }

    private fun restoreViews() {
        if (callback != null) {
            callback?.onStop()
            UIUtils.setViewVisibility(callback, View.GONE)
        }

        val host = mediaView
        // Shows the main layer root that onVideoPlay hid and removes the overlay. It also
        // reattaches the base player's status callback and saved play listeners.
        UIUtils.setViewVisibility(host.layerHostMediaLayout?.layerRoot, View.VISIBLE)
        host.removeView(callback)
        host.setPlayStatusChangeCallback(playStatusCallback)
        videoPlayListeners?.let { host.allVideoPlayListener?.addAll(it) }
    }

    fun createPlaySettings() {
        mediaView.notifyEvent(CommonLayerEvent(10039))
        mediaView.layerHostMediaLayout.background = mediaView.context.resources.getDrawable(
            R.color.black_50
        )
        videoContext?.setFullScreenCustomDispatchListener(null)

        // Releases the ad player only while an ad entity exists.
        if (adPlayEntity != null) {
            release()
        }
        videoContext?.unregisterVideoPlayListener(playListener)

        BusProvider.unregister(this)

        restoreViews()
    }

    /**
     * Tears down ad playback and clears all state without starting the main video.
     */
    fun destroy() {
        createPlaySettings()
        resetPlayer()
    }

    private fun clearVideoPosition(ad: FrontPatchAd2) {
        val adVideoInfo = ad.videoInfo
        VideoPref.popVideoPos(adVideoInfo?.videoId)
    }

    private fun resetPlayer() {
        callback?.unregisterBus()
        callback?.onAdResume()
        callback = null
        adPlayEntity = null
        playEntity = null

        progressMs = 0
        playedAdIds = ""
        currentAd = null
        adGroup = null
        completed = false
        adFinished = false
        clearPlayListeners()
    }

    private fun appendPlayedAdId() {
        val builder = StringBuilder(playedAdIds)
        // Adds a comma only between ids: "" then 11 gives "11", then 22 gives "11,22".
        if (!TextUtils.isEmpty(playedAdIds)) {
            builder.append(",")
        }
        builder.append(currentAd?.adId)
        playedAdIds = builder.toString()
    }
}
