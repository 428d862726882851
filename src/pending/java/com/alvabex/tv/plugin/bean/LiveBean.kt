/*
 * LiveBean holds one live room's data, filled from a room JSON object by parseLiveBean and read by
 * callers through the LiveRoomInfo overrides and the extra getters. parseLiveBean writes the
 * mutable fields in a fixed order, so later steps only fill values that earlier steps left empty.
 * Fields marked @Transient are left out of Java serialization. The companion also has static
 * checks on an ad JSON's log_extra and a mapping of type codes to names.
 */
package com.alvabex.tv.plugin.bean

import android.text.TextUtils
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.bean.ad.QcAdInfoBean
import com.alvabex.tv.plugin.library.common.model.LiveRoomInfo
import com.alvabex.tv.plugin.utils.ImageHelper
import java.io.Serializable

class LiveBean : LiveRoomInfo, Serializable {
    var id: Long = 0
    var decodeOwnerId: String = ""
    var title: String = ""
    var ownerId: String = ""
    var ownerName: String? = null
    var totalUserStr: String = ""
    var cover: String = ""
    var vsWatchCountStr: String = ""
    var coverImage: ImageListBean? = null
    var ownerAvatarUrl: ImageListBean? = null
    var userCount: Long = 0
    var userCountStr: String = ""
    @Transient
    var isFinished = false
    var isLiveQC = false
    var isLiveQCVideo = false
    var isVsLiveRoom = false
    var isRoomClosed = false
    var isEcommerceLive = false  // 是否有商品

    var logId: String = ""

    var logPb: String = ""

    var streamUrl: StreamUrl? = null
    var streamOrientation: Int = 0

    var tvExtra: TvExtra? = null

    var roomStatus: Int = 0

    @Transient
    var costTime: Long = 0
    @Transient
    var beHotTime: Long = 0

    @Transient
    var isFakeLiveBean = false

    var qualityList: List<LiveCoreSDKData.Quality> = arrayListOf()//画质列表
    var bgImages: Map<Int, String> = mapOf() //直播间背景图

    /**
     * Delegates to the default that LiveRoomInfo provides, so no field of this class feeds the
     * watching count.
     */
    override val watchingCount: Long
        get() = super.watchingCount
    override val roomId: Long
        get() = id
    override val anchorId: String
        get() = ownerId
    override val roomTitle: String
        get() = title
    /**
     * Prefers the parsed cover; when it is empty, falls back to coverImage, which parseLiveBean
     * fills from the owner's avatar_large. For example, cover "" with a coverImage url "a" gives
     * "a".
     */
    override val roomCover: String?
        get() = this.cover.ifEmpty { coverImage?.url }
    val anchorAvatar: String?
        get() = ownerAvatarUrl?.url
    override val anchorName: String?
        get() = ownerName
    override val logIdStr: String
        get() = logId

    override val isEcommerce: Boolean
        get() = isEcommerceLive

    /**
     * Episode rooms show the episode watch count; all others show the stats total_user_str.
     */
    val totalWatchCountStr: String
        get() = if (isVsLiveRoom) {
            vsWatchCountStr
        } else {
            totalUserStr
        }

    override val liveStreamUrl: StreamUrl?
        get() = streamUrl

    override val liveStreamOrientation: Int
        get() = streamOrientation

    val deCodeOwnerId: String
        get() = decodeOwnerId

    /**
     * from which area open this live room: banner or slide
     */
    @Transient
    var isFromEcommerceBanner: Boolean = false
    /**
     * Holds one of the companion constants DEFAULT_FROM, SLIDE_DOWN or SLIDE_UP.
     */
    var slideTypeFrom: Int = DEFAULT_FROM
    var qcAdInfoBean: QcAdInfoBean? = null
    var isLiveAd: Boolean = false
    @Transient
    var lineOrder: Int = 0
    var qrCodeUrl: String = ""
    var qrCodeDesc: String = ""
    @Transient
    var playPos:String = "inner"
    companion object {
        /**
         * Fixed, so serialized instances still read back as long as this value is unchanged.
         */
        private const val serialVersionUID: Long = 1L

        const val DEFAULT_FROM = 0
        const val SLIDE_DOWN = 1
        const val SLIDE_UP = 2

        @JvmStatic
        fun isQCLive(jsonObject: JsonObject): Boolean {
           return   try {
                // log_extra is itself a JSON string and is parsed again for each key. The result
                // is true only when image_mode is 166 and group_type is 304. A missing key, a
                // non-string value or bad JSON throws, and the catch turns that into false.
                val result = JsonParser().parse(jsonObject["log_extra"].asString).asJsonObject["image_mode"].asInt == 166
                if (result) {
                    JsonParser().parse(jsonObject["log_extra"].asString).asJsonObject["group_type"].asInt == 304
                } else {
                    false
                }
            } catch (e: Throwable) {
                false
            }
        }

        @JvmStatic
        fun isQCLiveVideo(jsonObject: JsonObject): Boolean {
            return try {
                // Same pattern as isQCLive, but it accepts image_mode 5 or 15 together with
                // group_type 303.
                val result = JsonParser().parse(jsonObject["log_extra"].asString).asJsonObject["image_mode"].asInt == 5 ||
                        JsonParser().parse(jsonObject["log_extra"].asString).asJsonObject["image_mode"].asInt == 15
                if (result) {
                    JsonParser().parse(jsonObject["log_extra"].asString).asJsonObject["group_type"].asInt == 303
                } else {
                    false
                }
            } catch (e: Throwable) {
                false
            }
        }

        @JvmStatic
        fun parseLiveBean(jsonObject: JsonObject?): LiveBean {
            val liveBean = LiveBean()
            try {
                liveBean.id = jsonObject?.get("id")?.asLong ?: 0

                // The presence of episode_extra marks the room as an episode (VS) room, and its
                // title and cover take precedence over the top-level ones.
                jsonObject?.get("episode_extra")?.asJsonObject?.let { episodeExtra ->
                    liveBean.isVsLiveRoom = true
                    liveBean.title = episodeExtra["title"]?.asString ?: ""
                    episodeExtra["cover"]?.asJsonObject?.let { coverObject ->
                        liveBean.cover =
                            ImageHelper.parseUrl(coverObject.get("url_list")?.asJsonArray?.firstOrNull()?.asString
                                ?: "")
                    }
                    liveBean.vsWatchCountStr = episodeExtra["watch_info"]?.asJsonObject?.get("count")?.asString
                        ?: ""
                }


                // cover_gauss is used only when episode_extra gave no cover.
                if (TextUtils.isEmpty(liveBean.cover)) {
                    jsonObject?.get("cover_gauss")?.asJsonObject?.let { coverGauss ->
                        val coverUrl =
                            coverGauss.get("url_list")?.asJsonArray?.firstOrNull()?.asString
                                ?: ""

                        liveBean.cover = ImageHelper.parseUrl(coverUrl)
                    }
                }
                // A VS room with an empty episode title keeps "" instead of taking the top-level
                // title.
                if (TextUtils.isEmpty(liveBean.title)) {
                    liveBean.title = if (liveBean.isVsLiveRoom) {
                        ""
                    } else {
                        jsonObject?.get("title")?.asString ?: ""
                    }
                }

                jsonObject?.get("room_struct")?.asJsonObject?.let { roomStruct ->
                    liveBean.decodeOwnerId = roomStruct["detail"]?.asString ?: ""
                    liveBean.roomStatus = roomStruct["room_status"]?.asInt ?: 0
                }

                jsonObject?.get("stats")?.asJsonObject?.let { stats ->
                    liveBean.totalUserStr = stats["total_user_str"]?.asString ?: ""
                    liveBean.userCountStr = stats["user_count_str"]?.asString ?: ""
                }

                jsonObject?.get("owner")?.asJsonObject?.let { owner ->
                    liveBean.ownerId = owner["user_open_id"]?.takeIf { !it.isJsonNull }?.asString ?: ""
                    // avatar_large goes into coverImage, which roomCover falls back to when cover
                    // is empty.
                    liveBean.coverImage = ImageHelper.parseImageListBean(owner["avatar_large"]?.asJsonObject)
                    liveBean.ownerAvatarUrl =ImageHelper.parseImageListBean(owner["avatar_thumb"]?.asJsonObject)
                    liveBean.ownerName = owner["nickname"]?.asString
                }


                // tv_front_extra holds a JSON string that is decoded a second time into TvExtra.
                jsonObject?.get("xianshijie_live_extra")?.asJsonObject?.let {  extra ->
                    liveBean.tvExtra=GsonParseUtil.gson.fromJson(extra["tv_front_extra"]?.asString,TvExtra::class.java)
                }


                // A missing room_cart or contain_cart means no products.
                liveBean.isEcommerceLive = jsonObject?.get("room_cart")?.asJsonObject?.get("contain_cart")?.asBoolean
                    ?: false
                liveBean.userCount = jsonObject?.get("user_count")?.asLong ?: 0




                liveBean.streamUrl = ImageHelper.parseStreamUrl(jsonObject?.get("stream_url")?.asJsonObject)
                // The orientation is read from the same stream_url object that was passed to
                // parseStreamUrl and defaults to 0.
                liveBean.streamOrientation =jsonObject?.get("stream_url")?.asJsonObject?.get("stream_orientation")?.asInt?:0
            } catch (e: Exception) {
                if (DebugUtils.isDebugMode()) {
                    throw RuntimeException(e.toString())
                }
            }
            return liveBean
        }


        /**
         * Maps 0 to "click" and every other value to "draw".
         */
        fun getTypeName(type: Int): String {
            return when (type) {
                0 -> {
                    "click"
                }
                else -> {
                    "draw"
                }
            }
        }
    }

}
