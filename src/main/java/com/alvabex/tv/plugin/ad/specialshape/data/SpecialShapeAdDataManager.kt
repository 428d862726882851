/*
 * Keeps one ad bean per channel id in memory and hands it out only on the same calendar day as its
 * createTime. A stale bean is dropped when it is read. toStreamBean turns a bean's video info into
 * a StreamBean for playback.
 */
package com.alvabex.tv.plugin.ad.specialshape.data

import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.DateUtils

object SpecialShapeAdDataManager {
    private val beanCache: MutableMap<Long, SpecialShapeAdResponse.SpecialShapeAdBean>
            = mutableMapOf()

    fun getBean(id: Long): SpecialShapeAdResponse.SpecialShapeAdBean? {
        val data = beanCache[id]
        // A dropped stale entry makes the next requestAd for that channel fetch again.
        return if (data == null) {
            null
        } else if (DateUtils.isSameDayAsNow(data.createTime)) {
            data
        } else {
            // 该广告已经过期，移除掉
            beanCache.remove(id)
            null
        }
    }

    /**
     * Replaces any bean already held for the id.
     */
    fun putBean(id: Long, data: SpecialShapeAdResponse.SpecialShapeAdBean) {
        beanCache[id] = data
    }

    fun removeBean(id: Long): SpecialShapeAdResponse.SpecialShapeAdBean? {
        return beanCache.remove(id)
    }

    fun toStreamBean(adData: SpecialShapeAdResponse.SpecialShapeAdBean): StreamBean? {
        val videoInfo = adData.videoInfo
        // A bean without video info has nothing to play, so it gives null.
        return if (videoInfo != null) {
            val videoInfoStr = videoInfo.videoModelJson
            val info = StreamBean()
            info.video_id = videoInfo.vid
            info.setVideo_play_info(videoInfoStr)
            info.businessModel.videoType = 1
            info
        } else {
            null
        }
    }
}
