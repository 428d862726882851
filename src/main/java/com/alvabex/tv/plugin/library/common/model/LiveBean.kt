/*
 * Holds one live room's data and exposes it through the LiveRoomInfo getters, each of which reads
 * one of its plain fields. Fields marked @Transient are left out when the object is serialized, so
 * flags such as isVsLiveRoom, isFinished and playPos do not travel with it.
 */
package com.alvabex.tv.plugin.library.common.model

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl
import com.alvabex.tv.plugin.library.common.model.ad.AdExtraInfo
import java.io.Serializable

class LiveBean : LiveRoomInfo, Serializable {
    companion object {
        const val SLIDE_DOWN = 1
        const val SLIDE_UP = 2
        /**
         * These codes match those documented on streamOrientation, and they are what
         * getLiveStreamOrientation returns.
         */
        const val LIVE_STREAM_UNKNOWN_ORIENTATION = 0
        const val LIVE_STREAM_VERTICAL = 1
        const val LIVE_STREAM_HORIZONTAL = 2

        const val DEFAULT_FROM = 0
    }

    /**
     * 是否为虚拟直播间
     */
    @Transient
    var isVsLiveRoom = false

    var isLiveAd: Boolean = false

    var slideTypeFrom: Int = 0

    // 是否为推广信息流
    var isLiveQC: Boolean = false

    // 是否带有推广视频流
    var isLiveQCVideo: Boolean = false

    // 是否为电商直播
    var isEcommerceLive: Boolean = false

    var liveRoomMode: Int = 0

    @Transient
    var isFakeLiveBean = false

    var isRoomClosed: Boolean = false

    var qcAdInfoBean: AdExtraInfo? = null

    var tvExtra: TvExtra? = null

    @Transient
    var isFinished = false

    var streamUrl: StreamUrl? = null

    var roomStatus: Int = 0
    var id: Long = 0
    var decodeOwnerId: String = ""
    var title: String = ""
    var ownerId: String = ""

    /**
     * 抖音主播横/竖屏，1:竖屏，2:横屏0:unknown
     */
    var streamOrientation: Int = 0
    var ownerName: String? = null
    /**
     * getWatchingCount returns this value; userCountStr is separate text and is not derived from
     * it here.
     */
    var userCount: Long = 0
    var userCountStr: String = ""
    @Transient
    var costTime: Long = 0
    var totalUserStr: String = ""
    var cover: String = ""
    var coverImage: ImageListBean? = null
    var ownerAvatarUrl: ImageListBean? = null
    var vsWatchCountStr: String = ""
    /**
     * Each instance starts with its own empty list.
     */
    var qualityList: List<LiveCoreSDKData.Quality> = ArrayList()
    var logId: String = ""
    var logPb: String = ""

    /**
     * 直播间背景图
     */
    var bgImages: Map<Int, String> = mapOf()
    var qrCodeUrl: String = ""
    var qrCodeDesc: String = ""
    var offset: Int = -1
    var roomEcomRank: String? = "" /*主播排名*/
    var shopRecommendText: String? = "" //店铺推荐语

    // 是否是直播卡片入口点击
    @Transient
    var isFromEcommerceBanner: Boolean = false

    @Transient
    var playPos: String = "inner"
    @Transient
    var beHotTime: Long = 0
    @Transient
    var lineOrder: Int = 0
    /**
     * Counted from userCount.
     */
    override fun getWatchingCount(): Long = userCount
    /**
     * The interface getters read the fields directly, so changing a field changes what
     * LiveRoomInfo reports.
     */
    override fun getRoomId(): Long = id
    override fun getAnchorId(): String? = ownerId
    override fun getRoomTitle(): String? = title

    // cover为空时使用coverImage的url
    override fun getRoomCover(): String? = cover.ifEmpty { coverImage?.url }

    /**
     * Null when ownerAvatarUrl is missing.
     */
    val anchorAvatar: String?
        get() = ownerAvatarUrl?.url

    override fun getAnchorName(): String? = ownerName

    override fun getLogIdStr(): String? = logId

    /**
     * Virtual rooms report vsWatchCountStr and other rooms report totalUserStr, for example ""
     * when neither has been set.
     */
    val totalWatchCountStr: String
        get() = if (isVsLiveRoom) vsWatchCountStr else totalUserStr

    override fun getLiveStreamUrl(): StreamUrl? = streamUrl
    override fun getLiveStreamOrientation(): Int = streamOrientation

    override fun isEcommerce(): Boolean = isEcommerceLive

    /**
     * Returns decodeOwnerId unchanged, under a name with different casing.
     */
    val deCodeOwnerId: String
        get() = decodeOwnerId
}
