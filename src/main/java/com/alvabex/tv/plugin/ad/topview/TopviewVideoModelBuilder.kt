package com.alvabex.tv.plugin.ad.topview

import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import org.json.JSONObject

/**
 * The player's model of a topview video, read from the ad's video model JSON the same way the
 * preloader reads it; null for a live ad, which has no video.
 */
object TopviewVideoModelBuilder {

    fun build(ad: TopviewAdBean): VideoModel? {
        if (ad.videoModelJson.isEmpty()) {
            return null
        }
        return try {
            val videoRef = VideoRef()
            videoRef.extractFields(JSONObject(ad.videoModelJson))
            videoRef.setValue(2, videoRef.mVideoId)
            VideoModel().apply { this.videoRef = videoRef }
        } catch (e: Exception) {
            null
        }
    }
}
