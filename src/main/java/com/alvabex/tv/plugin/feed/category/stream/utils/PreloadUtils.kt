/*
 * Queues preloads for the stream beans next to the one StreamManager reports as current, in a
 * given direction. preload is the gate: it needs the buffer-preload setting and skips the
 * "long_stream" stream. It then picks either preloadAdjacent, which hands a batch to
 * VideoPreloadManager, or preloadNeighbors, which adds one PreloadTask per bean to PreloadManager
 * using buildPreloadInfo. preloadNeighbors may also register a completion listener. When
 * preloading finishes off the main thread, that listener prepares a multi engine for the next bean
 * on the main thread.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils

import android.os.Looper
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.stream.StreamManager
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.library.player.preloader.listener.PreloadCallback
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.context.VideoContext
import com.ss.ttvideoengine.Resolution

object PreloadUtils {
    @JvmStatic
    fun preload(direction: String?) {
        // A null direction does nothing, so neither preload path runs.
        direction ?: return
        if(PluginSettings.inst().mEnableBufferPreload.enable()){
            if("long_stream" == StreamManager.getInstance().currentStreamName){
                return
            }
            // The else path empties PreloadManager first, so only the neighbours queued by this
            // call remain.
            if(PluginSettings.inst().mVideoPreloadSetting.q()){
                preloadAdjacent(direction)
            }else {
                PreloadManager.getInstance().clearPreloadItems()
                preloadNeighbors(PluginSettings.inst().mShortVideoPreloadNum.get(), direction)
            }
        }
    }

    @JvmStatic
    fun preloadAdjacent(direction: String?){
        //clear preload videos
        direction ?: return
        // Existing items are dropped before any early return, so a missing list or a current bean
        // not found still leaves nothing preloaded.
        VideoPreloadManager.clearAllPreloadItems()
        val streamList = StreamManager.getInstance().currentStreamList
        if (streamList == null) {
            return
        }

        // indexOf compares with equals, and -1 means the current bean is not in the list.
        val currentIndex = streamList.indexOf(StreamManager.getInstance().currentStreamBean)
        if (currentIndex == -1) {
            return
        }

        val preloadNum = PluginSettings.inst().mShortVideoPreloadNum.get()
        var videoList = mutableListOf<StreamBean>()
        // With currentIndex 5 and preloadNum 3, forward visits 6, 7 and 8, and backward visits 4,
        // 3 and 2. A preloadNum of 0 or less gives an empty range.
        for (i in 1..preloadNum) {
            var index = currentIndex + i
            // Every direction other than "backward" walks forward.
            if ("backward" == direction) {
                index = currentIndex - i
            }
            if (index < 0 || index >= streamList.size) {
                // Stops at a list edge; the neighbours collected so far are still preloaded.
                break
            }
            var nextBean = streamList[index]
            if (nextBean != null) {
                videoList.add(nextBean)
            }
        }
        var video = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        // A missing media view counts as not full screen.
        var isFullScreen = video.simpleMediaView?.isFullScreen ?: false
        VideoPreloadManager.preloadVideos(videoList, isFullScreen)

    }

    @JvmStatic
    fun buildPreloadInfo(streamBean: StreamBean, thresholdIndex: Int): PreloadTask {
        // The video type picks the resolution: 1 or 2 use the short-video downgrade controller's
        // resolution when it is set, else VideoPlayHelper.shortVideoResolution; 3 uses the
        // portrait resolution; any other value leaves it null.
        var playScene = streamBean.businessModel.videoType
        var videoModel = VideoModelFactory.createVideoModel(streamBean)
        var clarity: Resolution? = null
        when(playScene) {
            1,
            2 -> {
                if(ResolutionDowngradeController.getShortVideoInstance().resolution != null){
                    clarity = ResolutionDowngradeController.getShortVideoInstance().resolution
                }else{
                    clarity = VideoPlayHelper.shortVideoResolution
                }
            }
            3 -> clarity = VideoPlayHelper.portraitResolution
        }
        return PreloadTask().apply {
            this.resolution = clarity
            this.sourceUrl = streamBean.play_biz_token
            this.playToken = streamBean.play_auth_token
            this.videoId = streamBean.video_id
            this.videoModel = videoModel
            this.preloadCount = playScene
            this.status = thresholdIndex
        }
    }

    @JvmStatic
    fun preloadNeighbors(
        preloadCount: Int,
        direction: String?
    ) {
        direction ?: return
        val streamList = StreamManager.getInstance().currentStreamList
        if (streamList == null) {
            return
        }

        // When the current bean is absent, nothing is queued and no listener is set.
        val currentIndex = streamList.indexOf(StreamManager.getInstance().currentStreamBean)
        if (currentIndex == -1) {
            return
        }
        var nextStreamBean: StreamBean? = null
        // Beans added before an edge is hit stay queued, because each is added as the loop goes.
        for (i in 1..preloadCount) {
            var index = currentIndex + i
            if ("backward" == direction) {
                index = currentIndex - i
            }
            if (index < 0 || index >= streamList.size) {
                break
            }
            val nextBean = streamList[index]
            // Only feed cells get a task, but skipped beans still use up one of the preloadCount
            // steps.
            if (StreamUtils.isFeedCell(nextBean)) {
                // nextStreamBean is set only when the directly adjacent bean is a feed cell;
                // otherwise no completion listener is registered.
                if (i == 1) {
                    nextStreamBean = nextBean
                }
                val videoId = nextBean.video_id
                // In async mode each task is built and added on its own ThreadPlus thread, so the
                // order of adds across offsets is not fixed.
                if (PluginSettings.inst().mAddPreloadVideoAsync.enable()) {
                    val offset = i
                    val preloadVideo = nextBean
                    ThreadPlus(
                        Runnable {
                            // The offset is signed: +i when direction is "forward", -i otherwise.
                            // For example, i = 2 backward gives -2.
                            val preloadTask = buildPreloadInfo(preloadVideo, if ("forward" == direction) offset else -offset)
                            PreloadManager.getInstance().addPreloadItem(videoId, preloadTask)
                        },
                        "Immersive add Preload",
                        true
                    ).start()
                } else {
                    val preloadTask = buildPreloadInfo(nextBean, if ("forward" == direction) i else -i)
                    PreloadManager.getInstance().addPreloadItem(videoId, preloadTask)
                }
            }
        }

        if (nextStreamBean != null) {
            // The listener is installed only when the next bean is a series episode or a long
            // video.
            if (!(StreamTypeUtils.isSeriesEpisode(nextStreamBean) || StreamTypeUtils.isLongVideo(
                    nextStreamBean
                ))
            ) {
                return
            }
            val finalNextStream = nextStreamBean
            PreloadManager.getInstance().setCompletionListener(object : PreloadCallback {
                override fun onPreloadError(error: String?) {}
                override fun onPreloadFinished() {
                    // A finish reported on the main thread returns here without preparing an
                    // engine.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        return
                    }
                    // The check runs later on the main thread, so it re-reads firstStreamBean and
                    // acts only if it still equals the bean captured when the listener was set.
                    GlobalHandler.getMainHandler().post(Runnable {
                        val streamBean = StreamManager.getInstance().firstStreamBean
                        val videoView = VideoContext.getVideoContext(ActivityStack.getTopActivity()).simpleMediaView ?: return@Runnable
                        if (streamBean == null || streamBean != finalNextStream) {
                            return@Runnable
                        }
                        VideoPlayHelper.prepareMultiEngine(streamBean, videoView.videoStateInquirer)
                    })
                }
            })
        }


    }

}
