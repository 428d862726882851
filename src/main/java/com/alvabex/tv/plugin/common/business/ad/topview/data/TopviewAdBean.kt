/*
 * Serializable data holder for one top-view, feed or live ad, carrying display, QR-code and
 * tracking-URL fields; TopviewAdCache stores it as Gson JSON under adId.
 */
package com.alvabex.tv.plugin.common.business.ad.topview.data

import java.io.Serializable

class TopviewAdBean : Serializable {
    /**
     * Holds one of the companion's ad-type constants and defaults to TOPVIEW_AD.
     */
    var adType = TOPVIEW_AD
    /**
     * This is the key used by TopviewAdCache.addPreloadAd, so beans left at the empty default
     * would overwrite one another there.
     */
    var adId = ""
    var groupId: Long = 0
    var groupSource = 0
    var title = ""
    var canSkip = false
    var qrCodeHint = ""
    var sourceAvatar = ""
    var sourceName = ""
    var displayTime: Long = 0
    var videoModelJson = ""
    var fallbackImage = ""
    var adLabelText = ""
    var userOpenId = ""
    var qrCodeShowPos: ArrayList<Int> = arrayListOf()
    var liveImagePos: ArrayList<Int> = arrayListOf()
    var liveImageList: List<String> = mutableListOf()
    var pauseFloatImageUrl = ""
    var qrCodeUrl = ""

    var trackUrlList: List<String> = mutableListOf()
    var effectPlayTrackList: List<String> = mutableListOf()
    var playTrackList: List<String> = mutableListOf()
    var playOverTrackList: List<String> = mutableListOf()
    var qrCodeTrackList: List<String> = mutableListOf()
    var clickTrackUrlList: ArrayList<String> = arrayListOf()
    var logExtra = ""
    var isPreview = false
    var preloadKey = ""
    var expiredTime: Long = 0 // 到期的时间

    companion object {
        const val TOPVIEW_AD = 0 // 默认顶
        const val FEED_AD = 1 // 信息流
        const val LIVE_AD = 2 // 直播间带货

        const val QR_SHOW_FEED = 1 // 信息流
        const val QR_SHOW_FLOAT = 2 // 浮层
    }
}
