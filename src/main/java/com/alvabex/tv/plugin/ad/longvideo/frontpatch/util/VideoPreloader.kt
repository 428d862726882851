/*
 * Queues a TTVideoEngine preload task that fetches only the video model for an ad video id. The
 * listener builds the request URL through VideoUrlDepend using ptoken and returns the given
 * authorization as the auth string. The fetch-end listener only logs failures, and nothing is
 * returned to the caller, so the caller cannot tell whether the preload worked.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.util

import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.library.player.common.NetClientProvider
import com.ss.android.videoshop.data.VideoUrlDepend
import com.ss.ttvideoengine.PreloaderVidItem
import com.ss.ttvideoengine.PreloaderVidItemFetchListener
import com.ss.ttvideoengine.PreloaderVidItemListener
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.utils.Error

object VideoPreloader {

    @JvmStatic
    fun preloadAdVideo(
        vid: String,
        resolution: Resolution = Resolution.SuperHigh,
        authorization: String? = null,
        ptoken: String? = null,
    ) {
        val vidItem = PreloaderVidItem(vid, resolution, 0L, true)
        // With this flag set, the task fetches the video model only.
        vidItem.setOnlyFetchVideoModel(true)
        vidItem.setAuthorization(authorization)
        vidItem.setNetworkClient(NetClientProvider())
        vidItem.setListener(object : PreloaderVidItemListener {
            override fun apiString(param: MutableMap<String, String>?, videoId: String, urlType: Int): String {
                return VideoUrlDepend.urlWithVideoId(urlType, videoId, ptoken, param)
            }

            override fun authString(videoId: String, urlType: Int): String? {
               return authorization
            }

            override fun onUsingUrlInfos(urlInfos: List<VideoInfo>) {

            }
        })

        vidItem.setFetchEndListener(object : PreloaderVidItemFetchListener {
            override fun fetchEnd(model: VideoModel?, e: Error?) {
                // A failure is logged when the model is missing or an error is reported. The task
                // is not retried, and the vid and error code appear only in the log.
                if (model == null || e != null) {
                    Logger.i("LvAdPreloadUtils", "preloadAdVideoModel failed vid=$vid error=${e?.code}")
                }
            }
        })

        TTVideoEngine.addTask(vidItem)
    }
}
