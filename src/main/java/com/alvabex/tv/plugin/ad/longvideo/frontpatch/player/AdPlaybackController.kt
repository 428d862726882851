/*
 * Requests the pre-roll ad queue for a stream off the main thread while holding the host video
 * paused, then reports the outcome. loadAd registers a play listener that pauses the host once it
 * is prepared, then starts the request and a timeout timer side by side. A non-empty queue goes to
 * the listener's onPatchReady, while an error or the timeout resumes the host. release clears the
 * old subscriptions and the play listener, and loadAd runs it before every new request.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.player

import android.content.Context
import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.ad.control.AdControlManager
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.callback.FrontPatchListener
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.AdQueue
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.util.PrePatchHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

internal class AdPlaybackController(context: Context, listener: FrontPatchListener) {
    private var requestSubscription: Subscription? = null
    private var currentStream: StreamBean? = null
    /**
     * Context and listener are held weakly, so the controller does not keep them alive; once they
     * are collected, the calls that use them do nothing.
     */
    private val videoContextRef = WeakReference(VideoContext.getVideoContext(context))
    private val listenerRef = WeakReference(listener)
    private var timeoutSubscription: Subscription? = null
    private val playListener: IVideoPlayListener = object : IVideoPlayListener.Stub() {
        override fun onPrepared(videoStateInquirer: VideoStateInquirer, entity: PlayEntity) {
            super.onPrepared(videoStateInquirer, entity)
            // Hold the host video while the ad is being requested
            MonitorVideo.monitorDuration("lv_front_patch_ad", "pause_host_video", 1.0f)
            val videoContext = getVideoContext()
            videoContext?.pause()
        }

        override fun onVideoPreRelease(videoStateInquirer: VideoStateInquirer, entity: PlayEntity) {
            super.onVideoPreRelease(videoStateInquirer, entity)
        }
    }

    fun loadAd(bean: StreamBean?) {
        // A repeated call for an equal stream is ignored. This also covers a stream rejected
        // below, because currentStream is set before the eligibility check.
        if (bean == null || currentStream == bean) {
            return
        }
        if (AdControlManager.isRadicalIncentiveAdEnabled()) {
            return
        }
        currentStream = bean
        if (!PrePatchHelper.canShowPrePatch(bean)) {
            release()
            return
        }
        // Cancels any earlier request, timer and play listener before starting fresh ones.
        release()
        val videoContext = getVideoContext()
        videoContext?.registerVideoPlayListener(playListener)
        MonitorVideo.monitorDuration("lv_front_patch_ad", "request_ad_info", 1.0f)
        // The loader runs on an async thread and its result arrives on the main thread. An empty
        // or failed fetch arrives as an error and only resumes the host video.
        requestSubscription =
            Observable.create(AdQueueLoader(bean))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { adQueue ->
                        onAdQueueReady(adQueue)
                    },
                    Consumer {
                        resumeHostVideo()
                    }
                )
        // Give up on the ad and resume the host video when the request takes too long
        timeoutSubscription =
            Observable.timer(
                PluginSettings.inst().mLVFrontPatchAdMaxRequestDuration.get().toLong(),
                TimeUnit.MILLISECONDS
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<Long> {
                        // The request is cancelled here so that its result is no longer delivered
                        // after the timeout has already resumed the host.
                        requestSubscription?.unsubscribe()
                        MonitorVideo.monitorDuration("lv_front_patch_ad", "request_time_out", 1.0f)
                        resumeHostVideo()
                    }
                )
    }

    fun release() {
        requestSubscription?.unsubscribe()
        if (timeoutSubscription != null) {
            timeoutSubscription?.unsubscribe()
            timeoutSubscription = null
        }
        requestSubscription = null
        getVideoContext()?.unregisterVideoPlayListener(playListener)
    }

    private fun onAdQueueReady(adQueue: AdQueue) {
        // The timer is cancelled first so a timeout cannot resume the host after the queue has
        // been handed on. The play listener is removed, but the host is not resumed here.
        timeoutSubscription?.unsubscribe()
        getVideoContext()?.unregisterVideoPlayListener(playListener)
        listenerRef.get()?.onPatchReady(adQueue, currentStream)
    }

    private fun resumeHostVideo() {
        timeoutSubscription?.unsubscribe()
        val videoContext = getVideoContext()
        if (videoContext != null) {
            videoContext.unregisterVideoPlayListener(playListener)
            // Only a paused host is restarted; a host that is already playing is left untouched.
            if (videoContext.isPaused) {
                videoContext.play()
            }
        }
    }

    private fun getVideoContext(): VideoContext? {
        return videoContextRef.get()
    }

    private class AdQueueLoader(private val stream: StreamBean) : Observable.OnSubscribe<AdQueue> {
        override fun call(subscriber: Subscriber<in AdQueue>?) {
            val queue: AdQueue? = PrePatchHelper.fetchAdItems(PrePatchHelper.buildPrePatchUrl(stream))
            // A null or empty queue is reported as an error, so the subscriber resumes the host
            // video instead of starting an empty ad.
            if (queue?.hasItems() == true) {
                subscriber?.onNext(queue)
            } else {
                subscriber?.onError(Throwable("data error"))
            }
        }
    }
}
