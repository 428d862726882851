/*
 * Turns JSON objects from a live-room feed into the app's model objects, mainly LiveBean, using
 * Gson's tree API. parseLiveBean is the main entry point: it fills a LiveBean field by field and
 * hands the nested stream and image objects to parseStreamUrl and parseImageListBean. Every image
 * URL goes through replaceImageHost, which may swap the host when a plugin setting is on. The
 * log_extra checks and toActionName are separate helpers that share no state with the parsers.
 * Missing keys usually leave defaults (0, empty string, empty map) rather than failing.
 */
package com.alvabex.tv.plugin.library.block

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.depend.model.live.StreamUrl
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.TvExtra
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.utils.ChannelUtils

object LiveDataParser {
    /**
     * Exposes the object itself as a static field so Java callers can write
     * LiveDataParser.instance.
     */
    @JvmField val instance = this
    private const val defaultValue = 1L
    /**
     * Always returns a new StreamUrl, even for null input; in that case id is 0, idStr and
     * defaultResolution are null, and both maps are empty.
     */
    fun parseStreamUrl(it: JsonObject?): StreamUrl {
        val streamUrl = StreamUrl()
        streamUrl.liveCoreSDKData = LiveCoreSDKData()

        streamUrl.id = it?.get("id")?.asLong ?: 0L
        streamUrl.idStr = it?.get("id_str")?.asString

        // Copies every key of resolution_name into a fresh map, so the StreamUrl never shares
        // Gson's objects.
        val resolutionNameTemp: MutableMap<String, String?> = mutableMapOf()
        it?.get("resolution_name")?.asJsonObject?.let { resolution_name ->
            for (key in resolution_name.keySet()) {
                resolutionNameTemp[key] = resolution_name.get(key)?.asString
            }
        }
        streamUrl.resolutionName = resolutionNameTemp
        streamUrl.defaultResolution = it?.get("default_resolution")?.asString

        val flvPullUrlTemp: MutableMap<String, String?> = mutableMapOf()
        it?.get("flv_pull_url")?.asJsonObject?.let { flv_pull_url ->
            for (key in flv_pull_url.keySet()) {
                flvPullUrlTemp[key] = flv_pull_url.get(key)?.asString
            }
        }
        streamUrl.flvPullUrl = flvPullUrlTemp

        // pullData and its options are set only when the live_core_sdk_data, pull_data and options
        // objects are all present; any missing level skips the whole block.
        it?.get("live_core_sdk_data")?.asJsonObject?.let { sdk_data ->
            sdk_data.get("pull_data")?.asJsonObject?.let { pull_data ->
                pull_data.get("options")?.asJsonObject?.let { options ->
                    val defaultQuality = LiveCoreSDKData.Quality()
                    // Without a default_quality object, defaultQuality stays a blank Quality with
                    // unset fields instead of null.
                    options.get("default_quality")?.asJsonObject?.let { quality ->
                        defaultQuality.name = quality.get("name")?.asString
                        defaultQuality.sdkKey = quality.get("sdk_key")?.asString
                        defaultQuality.resolution = quality.get("resolution")?.asString
                        defaultQuality.encodeFormat = quality.get("v_codec")?.asString
                        defaultQuality.level = quality.get("level")?.asInt ?: 0
                    }
                    val qualities: MutableList<LiveCoreSDKData.Quality> = mutableListOf()
                    options.get("qualities")?.asJsonArray?.also { qualityLists ->
                        for (quality in qualityLists) {
                            // Array items that are not objects throw from asJsonObject, which
                            // aborts parsing and propagates to the caller.
                            quality?.asJsonObject?.let { qualityObj ->
                                val itemQuality = LiveCoreSDKData.Quality()
                                itemQuality.name = qualityObj.get("name")?.asString
                                itemQuality.sdkKey = qualityObj.get("sdk_key")?.asString
                                itemQuality.resolution = qualityObj.get("resolution")?.asString
                                itemQuality.encodeFormat = qualityObj.get("v_codec")?.asString
                                itemQuality.level = qualityObj.get("level")?.asInt ?: 0
                                qualities.add(itemQuality)
                            }
                        }
                    }
                    streamUrl.liveCoreSDKData.pullData = LiveCoreSDKData.PullData()
                    val pullData = streamUrl.liveCoreSDKData.pullData
                    val pullOptions = LiveCoreSDKData.Options()
                    pullOptions.defaultQuality = defaultQuality
                    pullOptions.qualityList = qualities
                    pullData.options = pullOptions
                }
                // Reads stream_data from pull_data directly, so it runs even when options was
                // absent and the pullData object above was never created here.
                streamUrl.liveCoreSDKData.pullData.streamData = pull_data.get("stream_data")?.asString
            }
        }
        return streamUrl
    }

    @JvmStatic
    private fun getUriHost(uri: Uri): String? {
        // Only the ChannelUtils.isHebei path on devices below Android Q reads the host through
        // reflection; every other case uses the normal Uri.host.
        if (!ChannelUtils.isHebei()) {
            return uri.host
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return uri.host
        } else {
            // Read the cached host field directly and fill it in when it has not been computed yet
            try {
                // The host field is looked up on the superclass of the concrete Uri class.
                val f = uri.javaClass.superclass.getDeclaredField("host")
                f.isAccessible = true
                var host = f[uri] as String?
                if ("NOT CACHED" == host) {
                    host = UriHostHook.getHost(uri)
                    f[uri] = host
                }
                return host
            } catch (e: java.lang.Exception) {
                return uri.host
            }
        }
    }

    /**
     * Only the first entry of url_list is used; a null object, or a missing or empty list, gives
     * an empty url string because replaceImageHost maps null to "".
     */
    fun parseImageListBean(it: JsonObject?): ImageListBean {
        val imageListBean = ImageListBean()
        if (it != null) {
            val urlList = it.get("url_list")?.asJsonArray
            val url: String? = urlList?.firstOrNull()?.asString
            imageListBean.url = replaceImageHost(url)
            val uri = it.get("uri")?.asString
            imageListBean.uri = uri
        }
        return imageListBean
    }

    /**
     * Never returns null. Null or empty input returns "", and when the setting is off the URL
     * comes back unchanged.
     */
    fun replaceImageHost(url: String?): String {
        var modifyUrl: String = url ?: ""
        if (modifyUrl.isNotEmpty() && PluginSettings.inst().mLiveImageUrlReplace.enable()) {
            try {
                val uri = Uri.parse(url)
                // A null host makes !! throw, which the catch turns into returning the original
                // URL.
                val oldHost: String = getUriHost(uri)!!
                val newHost = NetHostProxyUtils.getImgHost()
                // String.replace swaps every occurrence of the old host text, not just the
                // authority, so the same text in the path or query is changed too.
                modifyUrl = modifyUrl.replace(oldHost, newHost)
            } catch (e: Exception) {
                return modifyUrl
            }
        }
        return modifyUrl
    }

    @JvmStatic
    fun isSpecialLogExtra(jsonObject: JsonObject): Boolean {
        return try {
            JsonParser().parse(jsonObject.get("log_extra").asString).asJsonObject.get("image_mode").asInt == 166
                    && JsonParser().parse(jsonObject.get("log_extra").asString).asJsonObject.get("group_type").asInt == 304
        } catch (ignore: Throwable) {
            false
        }
    }

    @JvmStatic
    fun isTargetLogExtra(jsonObject: JsonObject): Boolean {
        return try {
            (JsonParser().parse(jsonObject.get("log_extra").asString).asJsonObject.get("image_mode").asInt == 5
                    || JsonParser().parse(jsonObject.get("log_extra").asString).asJsonObject.get("image_mode").asInt == 15)
                    && JsonParser().parse(jsonObject.get("log_extra").asString).asJsonObject.get("group_type").asInt == 303
        } catch (ignore: Throwable) {
            false
        }
    }

    @JvmStatic
    fun parseLiveBean(it: JsonObject?): LiveBean {
        val liveBean = LiveBean()
        try {
            liveBean.id = it?.get("id")?.asLong ?: 0L

            liveBean.liveRoomMode = it?.get("live_room_mode")?.asInt ?: 0

            // The presence of an episode_extra object marks the room as a VS room, and its title
            // and cover take precedence over the room's own.
            it?.get("episode_extra")?.asJsonObject?.let { episode_extra ->
                liveBean.isVsLiveRoom = true
                liveBean.title = episode_extra.get("title")?.asString ?: ""
                episode_extra.get("cover")?.asJsonObject?.let { coverObj ->
                    liveBean.cover = replaceImageHost(coverObj.get("url_list")?.asJsonArray?.firstOrNull()?.asString ?: "")
                }
                episode_extra.get("watch_info")?.asJsonObject?.let {
                    liveBean.vsWatchCountStr = it.get("count")?.asString ?: ""
                }
            }

            // cover_gauss is used only when episode_extra supplied no cover or the cover URL came
            // out empty.
            if (TextUtils.isEmpty(liveBean.cover) && it != null) {
                it.get("cover_gauss")?.asJsonObject?.let {
                    liveBean.cover = replaceImageHost(it.get("url_list")?.asJsonArray?.firstOrNull()?.asString ?: "")
                }
            }
            if (TextUtils.isEmpty(liveBean.title)) {
                // A VS room whose episode title is empty keeps an empty title; it does not fall
                // back to the room's title.
                if (liveBean.isVsLiveRoom) {
                    liveBean.title = ""
                } else {
                    liveBean.title = it?.get("title")?.asString ?: ""
                }
            }

            it?.get("room_struct")?.asJsonObject?.let { room_struct ->
                liveBean.decodeOwnerId = room_struct.get("detail")?.asString ?: ""
                liveBean.roomStatus = room_struct.get("room_status")?.asInt ?: 0
            }
            it?.get("stats")?.asJsonObject?.let {
                liveBean.totalUserStr = it.get("total_user_str")?.asString ?: ""
                liveBean.userCountStr = it.get("user_count_str")?.asString ?: ""
            }
            it?.get("owner")?.asJsonObject?.let { owner ->
                liveBean.ownerId = owner.get("user_open_id")?.takeIf { !it.isJsonNull }?.asString ?: ""
                liveBean.coverImage = parseImageListBean(owner.get("avatar_large")?.asJsonObject)
                liveBean.ownerAvatarUrl = parseImageListBean(owner.get("avatar_thumb")?.asJsonObject)
                liveBean.ownerName = owner.get("nickname")?.asString
            }
            it?.get("xianshijie_live_extra")?.asJsonObject?.let {
                // Gson returns null for a null string, so a missing tv_front_extra leaves tvExtra
                // null.
                liveBean.tvExtra = GsonParseUtil.gson.fromJson(it.get("tv_front_extra")?.asString, TvExtra::class.java)
            }

            liveBean.isEcommerceLive = (it?.get("room_cart")?.asJsonObject?.get("contain_cart")?.asBoolean)
                    ?: false

            liveBean.userCount = it?.get("user_count")?.asLong ?: 0
            // stream_url is read twice: once for the full StreamUrl and once for
            // stream_orientation, which defaults to 0.
            liveBean.streamUrl = parseStreamUrl(it?.get("stream_url")?.asJsonObject)
            liveBean.streamOrientation = it?.get("stream_url")?.asJsonObject?.get("stream_orientation")?.asInt ?: 0

            it?.get("tv_ecom_room_data")?.asJsonObject?.let {
                liveBean.roomEcomRank = it.get("room_ecom_rank")?.asString ?: ""
                liveBean.shopRecommendText = it.get("shop_recommend_text")?.asString ?: ""
            }
        } catch (e: Exception) {
            if (DebugUtils.isDebugMode()) {
                throw RuntimeException(e.toString())
            }
        }
        return liveBean
    }

    fun toActionName(action: Int): String {
        // 0 maps to "click"; every other value, including negatives, maps to "draw".
        return if (action == 0) "click" else "draw"
    }
}
