/*
 * Requests a front-patch ad for a stream on a background thread and hands it to the listener on
 * the main thread, optionally pausing the host video while it waits. loadAd registers
 * playerListener and starts both the request and a timeout timer. A delivered ad cancels the timer
 * and reaches onAdReady. An error or the timeout resumes the host video if it is paused. release
 * cancels both subscriptions and detaches the player listener, and it also runs when the player is
 * about to release its video.
 */
package com.alvabex.tv.plugin.ad.frontpatch.core

import android.content.Context
import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchAdListener
import com.alvabex.tv.plugin.ad.frontpatch.request.FrontPatchAdLoader
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class FrontPatchPresenter(context: Context, listener: FrontPatchAdListener) {

    /**
     * The video context and listener are held weakly, so each use goes through get() and does
     * nothing once they have been collected.
     */
    private var videoContextRef: WeakReference<VideoContext>? = WeakReference(VideoContext.getVideoContext(context))
    private var listenerRef: WeakReference<FrontPatchAdListener>? = WeakReference(listener)
    private var streamBean: StreamBean? = null
    private var requestSubscription: Subscription? = null
    private var timeoutSubscription: Subscription? = null

    fun loadAd(streamBean: StreamBean?) {
        if (streamBean == null || this.streamBean == streamBean || streamBean.businessModel.isAntiAddictionVideo) {
            return
        }

        // The bean is stored before the shouldRequestAd check, so a bean rejected there still
        // counts as handled, and a later loadAd with the same bean returns at the equality test.
        this.streamBean = streamBean
        if (!FrontPatchAdLoader.shouldRequestAd(streamBean.video_duration.toLong())) {
            return
        }

        // Clears any earlier request, timer and player listener first, so only one request and one
        // timer are live at a time.
        release()
        videoContextRef?.get()?.registerVideoPlayListener(playerListener)

        MonitorVideo.monitorDuration(SERVICE, "request_ad_info", SAMPLE_RATE)

        requestSubscription = Observable.create<FrontPatchAd> { subscriber: Subscriber<in FrontPatchAd>? ->
            val isFullPlay: Boolean = videoContextRef?.get()?.videoStateInquirer?.isFullScreen ?: false ||
                    streamBean.isImmersivePagePlay
            // The placement is full_screen when the player is full screen or the stream plays on
            // an immersive page, and feed otherwise. With no video context, the full-screen test
            // counts as false.
            val patchAd = FrontPatchAdLoader.fetchFrontPatchAd(FrontPatchAdLoader.buildPreRequestUrl(streamBean, if (isFullPlay) "full_screen" else "feed"))
            // A null result is turned into an error, which routes to resumeHostVideo instead of
            // onAdReady.
            if (patchAd == null) {
                subscriber?.onError(Throwable("data error"))
            } else {
                subscriber?.onNext(patchAd)
            }
        }
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                deliverAd(it)
            }, {
                resumeHostVideo()
            })

        // Gives up on the request after the configured time and lets the host video go on
        timeoutSubscription = Observable.timer(PluginSettings.inst().mFrontPatchAdMaxRequestDuration.get().toInt().toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Unsubscribing the request keeps a late result from reaching deliverAd after
                // playback has been resumed.
                requestSubscription?.unsubscribe()
                MonitorVideo.monitorDuration(SERVICE, "request_time_out", SAMPLE_RATE)
                resumeHostVideo()
            }
    }

    fun release() {
        requestSubscription?.unsubscribe()
        timeoutSubscription?.unsubscribe()
        timeoutSubscription = null
        requestSubscription = null
        videoContextRef?.get()?.unregisterVideoPlayListener(playerListener)
    }

    private fun deliverAd(ad: FrontPatchAd) {
        timeoutSubscription?.unsubscribe()
        // Once an ad is in hand, the listener is detached, so later onPrepared events no longer
        // pause the host video.
        videoContextRef?.get()?.unregisterVideoPlayListener(playerListener)
        listenerRef?.get()?.onAdReady(ad)
    }

    private fun resumeHostVideo() {
        timeoutSubscription?.unsubscribe()
        videoContextRef?.get()?.let {
            it.unregisterVideoPlayListener(playerListener)
            if (it.isPaused) {
                it.play()
            }
        }
    }

    private val playerListener = object : IVideoPlayListener.Stub() {
        override fun onPrepared(videoStateInquirer: VideoStateInquirer, entity: PlayEntity) {
            super.onPrepared(videoStateInquirer, entity)
            // Pausing depends on a setting. With the setting off, the host video keeps playing
            // during the request, and resumeHostVideo finds nothing paused.
            if (PluginSettings.inst().mEnablePausePlayerFrontAd.enable()) {
                MonitorVideo.monitorDuration(SERVICE, "pause_host_video", SAMPLE_RATE)
                videoContextRef?.get()?.pause()
            }
        }

        override fun onVideoPreRelease(videoStateInquirer: VideoStateInquirer, entity: PlayEntity) {
            super.onVideoPreRelease(videoStateInquirer, entity)
            // Tearing down here drops the pending request and timer, so neither acts on a video
            // that is being released.
            release()
        }
    }

    companion object {
        private const val SERVICE = "front_patch_ad"
        private const val SAMPLE_RATE = 1.0f
    }
}
