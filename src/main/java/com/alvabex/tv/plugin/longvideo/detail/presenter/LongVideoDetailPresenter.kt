/*
 * Requests long-video detail from a repository and passes each response, with its elapsed time and
 * request flags, to a caller-supplied callback. Each request's subscription is kept in one list so
 * cancelSubscriptions can stop them all together. The nested helpers support preloading. One
 * invokes a callback after a configured delay or when the preload manager reports it is ready, and
 * another starts a direct or ordinary video preload.
 */
package com.alvabex.tv.plugin.longvideo.detail.presenter

import android.os.Looper
import android.os.Message
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.internal.util.SubscriptionList
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.library.player.preloader.listener.PreloadChecker
import com.alvabex.tv.plugin.longvideo.detail.remote.LongVideoRepository
import org.json.JSONObject

class LongVideoDetailPresenter {

    /**
     * Created lazily by the first request and reset to null by cancelSubscriptions.
     */
    private var subscriptions: SubscriptionList? = null

    private val videoDetailModel = LongVideoRepository()

    fun loadVideoDetail(
        albumId: String?,
        episodeId: String?,
        queryType: Int,
        queryScene: String?,
        sourceType: Int,
        extra: JSONObject?,
        force:Boolean,
        source:String?,
        block: (response: LongVideoInfoResponse?, cost: Long, queryType: Int, sourceType: Int,force:Boolean) -> Unit
    ) {
        // Taken before the request so the reported cost covers the whole round trip: a start of
        // 1000 ms with a response at 1250 ms gives a cost of 250.
        val startTime = System.currentTimeMillis()
        
        videoDetailModel.fetchLongVideoInfo(albumId, episodeId, queryType, queryScene, extra,source)
            .subscribe(
                VideoDetailSubscriber(
                    queryType,
                    albumId,
                    episodeId,
                    queryScene,
                    block,
                    startTime,
                    sourceType,
                    force
                )
            ).let {
                // Kept so that cancelSubscriptions can unsubscribe it later.
                addSubscription(it)
            }

    }

    private fun addSubscription(subscription: Subscription) {
        if (subscriptions == null) {
            subscriptions = SubscriptionList()
        }
        subscriptions?.add(subscription)
    }

    fun cancelSubscriptions() {
        // After unsubscribing, the list is dropped so later requests add to a newly created
        // list.
        subscriptions?.unsubscribe()
        subscriptions = null
    }
    /**
     * Carries the request parameters so the callback gets them back with the response. The
     * callback runs only from onNext, and errors are logged without invoking it.
     */
    class VideoDetailSubscriber(
        private val queryType: Int,
        private val albumId: String?,
        private val episodeId: String?,
        private val queryScene: String?,
        private val block: (response: LongVideoInfoResponse?, cost: Long, queryType: Int, sourceType: Int,force:Boolean) -> Unit,
        private val startTime: Long,
        private val sourceType: Int,
        private val force: Boolean
    ) : Subscriber<LongVideoInfoResponse>() {
        override fun onNext(songInfoResponse: LongVideoInfoResponse?) {
            deliverResponse(songInfoResponse)
        }

        override fun onError(e: Throwable) {
            // Query types 0 and 3 skip these log lines, but they still send the failure event
            // below.
            if (queryType != 0 && queryType != 3) {
                if (e is NetworkDisconnectException) {
                    LongVideoPreloadConfig.preloadConfig.info("preload error,NetworkDisconnectException")
                } else if (e is NetworkResponseException) {
                    LongVideoPreloadConfig.preloadConfig.info("preload error NetworkResponseException")
                } else {
                    LongVideoPreloadConfig.preloadConfig.error("preload error")
                }
            }
            // Sent for every error whatever the query type, with the exception's string form as
            // the message.
            AppLogCompat.onEventV3("long_detail_preload_request_fail",
                "album_id",
                albumId,
                "episode_id",
                episodeId,
                "query_type",
                "$queryType",
                "query_scene",
                queryScene,
                "msg",
                "$e"
            )
        }

        /**
         * Nothing happens on completion because all results are delivered in onNext.
         */
        override fun onCompleted() {
        }

        fun deliverResponse(songInfoResponse: LongVideoInfoResponse?) {
            block(songInfoResponse, System.currentTimeMillis() - startTime, queryType,sourceType,force)
        }
    }

    interface PreloadCallback {
        fun onPreloadResult(delay: Int, msg: String)
    }

    /**
     * Posts work through a WeakHandler on the main looper. handleMsg is empty because only the
     * runnable is posted, never messages.
     */
    class PreloadHandler(
        private val type: Int,
        private val position: Int,
        private val callback: PreloadCallback?,
        private val episodeId: String
    ) : WeakHandler.IHandler {

        private val handler: WeakHandler = WeakHandler(Looper.getMainLooper(), this)
        
        private val delayedRunnable = Runnable {
            callback?.onPreloadResult(position, episodeId)
        }

        /**
         * Fires the callback each time the preload manager queries it and always reports
         * preloading as enabled.
         */
        private val preloadTask = object : PreloadChecker {
            override fun isPreloadEnabled(): Boolean {
                callback?.onPreloadResult(position, episodeId)
                return true
            }
        }

        // Type 2 waits for the configured start delay; other types wait for the preload manager
        fun schedulePreload() {
            if (this.type == 2) {
                // Removing before posting makes repeated calls restart the delay instead of
                // queueing several callbacks.
                handler.removeCallbacks(delayedRunnable)
                handler.postDelayed(delayedRunnable, PluginSettings.inst().mVideoPreloadSetting.preloadLongStartTime.get())
            } else {
                VideoPreloadManager.addPreloadReadyListener(this.preloadTask)
            }
        }

        /**
         * Clears both the listener and the delayed runnable, so one call undoes scheduling
         * whichever type was used.
         */
        fun cancelPreload() {
            VideoPreloadManager.removePreloadReadyListener(this.preloadTask)
            handler.removeCallbacks(delayedRunnable)
        }

        override fun handleMsg(msg: Message?) {
        }
    }

    /**
     * Runs one preload for the given stream, and the log line records the stream title.
     */
    class PreloadRunnable(private val preLoadStreamBean: StreamBean, private val direct: Boolean, private val force: Boolean) : Runnable {
        override fun run() {
            // The direct flag chooses between preloadVideoDirect and preloadVideo, and both are
            // passed true.
            if (direct) {
                VideoPreloadManager.preloadVideoDirect(preLoadStreamBean, true)
                LongVideoPreloadConfig.preloadConfig.info("preloadVideoDirect:${preLoadStreamBean.title}")
            } else {
                VideoPreloadManager.preloadVideo(preLoadStreamBean, true)
                LongVideoPreloadConfig.preloadConfig.info("preloadVideo:${preLoadStreamBean.title}")
            }
        }

    }
}
