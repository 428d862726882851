/*
 * Holds the fields of one topview, feed or live ad and turns them into a StreamBean for immersive
 * playback. convertToStreamBean reads the video id from videoModelJson, flags the stream by
 * adType, and copies the title, group and author fields. It then attaches a LiveBean fetched from
 * LiveBeanCache by userOpenId, filled with the QR-code data and the position-keyed background
 * images. The companion constants name the values for adType and for the QR-code and live-image
 * positions.
 */
package com.alvabex.tv.plugin.ad.topview.data

import com.alvabex.tv.plugin.ad.live.LiveBeanCache
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.utility.JsonObjectBuilder

import java.io.Serializable

class TopviewAdBean : Serializable {
    // 是否是预览广告
    var isPreview: Boolean = false

    // 广告类型
    var adType: Int = TOPVIEW_AD
    // 广告id
    var adId: String = ""

    // 标题
    var title: String = ""
    // 二维码介绍
    var qrCodeHint: String = ""
    // 能否跳出
    var canSkip: Boolean = false
    // 作者头像
    var sourceAvatar: String = ""
    // 作者名称
    var sourceName: String = ""
    var videoModelJson: String = ""
    var fallbackImage: String = ""
    var adLabelText: String = ""
    var groupId: Long = 0
    var groupSource: Int = 0
    var userOpenId: String = ""

//    二维码展示位置
//    1、信息流播放中展示二维码
//    2、信息流暂停展示、跳小窗展示
    var qrCodeShowPos: ArrayList<Int> = arrayListOf()
    /**
     * Paired with liveImageList by index: positions [1, 3] with images [a, b] give 1→a and 3→b; a
     * position with no image at its index is skipped.
     */
    var liveImagePos = arrayListOf<Int>()
    var liveImageList: List<String> = arrayListOf()
    var pauseFloatImageUrl: String = ""

    var qrCodeUrl: String = ""
    var displayTime: Long = 0
    var expiredTime: Long = 0

    var trackUrlList: List<String> = arrayListOf()
    var effectPlayTrackList: List<String> = arrayListOf()
    var playTrackList: List<String> = arrayListOf()
    var playOverTrackList: List<String> = arrayListOf()
    var qrCodeTrackList: List<String> = arrayListOf()
    var clickTrackUrlList: ArrayList<String> = arrayListOf()


    var logExtra: String = ""
    var preloadKey: String = ""


    companion object {
        const val TOPVIEW_AD = 0
        const val FEED_AD = 1
        const val LIVE_AD = 2


        const val QR_SHOW_FEED = 1
        const val QR_SHOW_FLOAT = 2

        const val LIVE_BG_BIG = 1
        const val LIVE_LEFT = 2
        const val LIVE_RIGHT = 3

    }




    fun convertToStreamBean(): StreamBean {
        // The JSON is parsed only to read video_id; the raw string itself is later passed on as
        // the play info.
        val v = JsonObjectBuilder.buildJsonObject(videoModelJson)
        val streamBean = StreamBean()
        streamBean.setImmersivePagePlay(true)
        streamBean.video_id = v.optString("video_id", "")
        // An adType outside the three constants sets no ad flag.
        when (adType) {
            TOPVIEW_AD -> streamBean.isTopview = true
            FEED_AD -> streamBean.isFeedAd = true
            LIVE_AD -> {
                streamBean.isLiveAd = true
                // Only live ads also get this cell type.
                streamBean.setCell_type(354)
            }
        }
        streamBean.setVideo_play_info(videoModelJson)
        streamBean.setTitle(title)
        streamBean.group_id = groupId
        streamBean.setGroup_source(groupSource)
        val userInfo = UserInfoBean()
        userInfo.setAvatarUrl(sourceAvatar)
        userInfo.setName(sourceName)
        streamBean.setUser_info(userInfo)
        streamBean.liveBean = tryAddLiveData()
        return streamBean
    }

    private fun tryAddLiveData(): LiveBean? {
        // An empty userOpenId skips the cache lookup, so the stream gets no live data.
        val uop = if (userOpenId.isNotEmpty()) {
            userOpenId
        } else {
            null
        }
        if (uop != null) {
            val live = LiveBeanCache.fetchLiveBean(uop)
            if (live != null) {
                // These fields are set on the bean returned by the cache before it is attached.
                live.isLiveAd = true
                live.qrCodeDesc = qrCodeHint
                live.qrCodeUrl = qrCodeUrl
                // 按位置对应背景图
                val images: MutableMap<Int, String> = HashMap()
                // If a position repeats, the later image wins because put overwrites.
                liveImagePos.indices.forEach { index ->
                    liveImageList.getOrNull(index)?.let { images.put(liveImagePos[index], it) }
                }
                live.bgImages = images
                return live
            }
        }
        // Reached with no open id or on a cache miss.
        return null
    }
}
