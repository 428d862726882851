/*
 * Converts a TopviewAdBean into a StreamBean for immersive playback, copying the title, group,
 * author and video model fields. The ad-kind flag is set from adType. The video id is read out of
 * the ad's video model JSON, and that JSON is also kept whole as video_play_info. When the ad has
 * a user open id and the cache holds a LiveBean for it, that bean is filled with QR code data and
 * positioned background images.
 */
package com.alvabex.tv.plugin.ad.topview

import com.alvabex.tv.plugin.ad.live.LiveBeanCache
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.utility.JsonUtil

object TopviewStreamMapper {
    fun toStreamBean(adBean: TopviewAdBean): StreamBean {
        val video = JsonUtil.buildJsonObject(adBean.videoModelJson)
        return StreamBean().apply {
            isImmersivePagePlay = true
            // If the JSON has no video_id, the id is an empty string.
            video_id = video.optString("video_id", "")
            // 0: topview, 1: feed ad, 2: live ad
            when (adBean.adType) {
                0 -> {
                    isTopview = true
                }
                1 -> {
                    isFeedAd = true
                }
                2 -> {
                    isLiveAd = true
                    cell_type = 354
                }
            }
            video_play_info = adBean.videoModelJson
            title = adBean.title
            group_id = adBean.groupId
            group_source = adBean.groupSource
            user_info = UserInfoBean().apply {
                avatarUrl = adBean.sourceAvatar
                name = adBean.sourceName
            }
            liveBean = buildLiveBean(adBean)
        }
    }

    private fun buildLiveBean(adBean: TopviewAdBean): LiveBean? {
        // An empty open id or a cache miss leaves liveBean null.
        val openId = adBean.userOpenId.takeIf { it.isNotEmpty() } ?: return null
        return LiveBeanCache.fetchLiveBean(openId)?.apply {
            isLiveAd = true
            qrCodeDesc = adBean.qrCodeHint
            qrCodeUrl = adBean.qrCodeUrl
            // Maps each image position to the image at the same index, skipping missing images
            val images = HashMap<Int, String>()
            (0 until adBean.liveImagePos.size).forEach {
                adBean.liveImageList.getOrNull(it)?.let { image ->
                    images[adBean.liveImagePos[it]] = image
                }
            }
            bgImages = images
        }
    }
}
