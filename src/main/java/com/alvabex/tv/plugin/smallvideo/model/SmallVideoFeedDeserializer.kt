/*
 * Turns one feed-item JSON object into a BaseFeedItemBean subtype, chosen by
 * raw_ad_data.ad_style_type and then cell_type. Gson reaches it through feedGson. deserialize
 * passes the element to parseFeedItem, which routes it to one of four parsers. The small-video,
 * legacy and live-ad parsers fill a SmallVideoBean and then call buildStreamBean to copy its
 * fields into a StreamBean, so that call must come after every field, including the ad data from
 * fillAdBean, is set. The e-commerce live parser fills an EcommerceLiveBean and builds no
 * StreamBean.
 */
package com.alvabex.tv.plugin.smallvideo.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.ProductInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoLiveAdBean
import com.ss.android.common.applog.AppLog
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Collections

class SmallVideoFeedDeserializer : JsonDeserializer<BaseFeedItemBean> {

    companion object {
        //注册了本解析器的 Gson
        val feedGson: Gson by lazy {
            // Built on first access; the registered adapter makes Gson call deserialize whenever
            // BaseFeedItemBean is the requested type.
            GsonBuilder()
                .registerTypeAdapter(BaseFeedItemBean::class.java, SmallVideoFeedDeserializer())
                .create()
        }
    }

    /**
     * Gson entry point; all routing happens in parseFeedItem.
     */
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): BaseFeedItemBean {
        return parseFeedItem(json, type, context)
    }

    /**
     * Reads only json; type and context are passed along but not used. A non-object element makes
     * asJsonObject throw.
     */
    fun parseFeedItem(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): BaseFeedItemBean {
        val obj = json.asJsonObject
        // The ad check runs before cell_type, so an item with ad_style_type 5 goes to parseLiveAd
        // whatever its cell_type is.
        val extraObj = obj.getAsJsonObject("raw_ad_data")
        if (extraObj != null) {
            val adStyleType = extraObj["ad_style_type"]
            if (adStyleType != null && adStyleType.asInt == 5) {
                //电商直播
                return parseLiveAd(obj)
            }
        }
        // A missing cell_type gives null, which falls to the else branch, as does any value other
        // than 354 and 0.
        val cellType = obj["cell_type"]?.asInt
        when (cellType) {
            354 -> {
                return parseEcommerceLive(obj)
            }
            0 -> {
                return parseLegacyFeed(obj)
            }
            else -> return parseSmallVideo(obj)
        }
    }

    /**
     * Top-level fields are read first, so an item without raw_data still keeps id, behotTime and
     * logPb and still gets a StreamBean.
     */
    private fun parseSmallVideo(obj: JsonObject): SmallVideoBean {
        val feedItem = SmallVideoBean().apply {
            cellType = 321
            id = obj["id"]?.asLong
            behotTime = obj["behot_time"]?.asLong
            logPb = GsonProvider.getGson().fromJson(obj.get("log_pb"), LogPbBean::class.java)
            // return@apply only leaves the apply block; the remaining raw_data fields stay unset
            // and buildStreamBean still runs.
            val rawData = obj["raw_data"]?.asJsonObject ?: return@apply
            title = rawData["title"]?.asString
            groupId = rawData["group_id"]?.asLong
            itemId = rawData["item_id"]?.asLong
            createTime = rawData["create_time"]?.asLong
            groupSource = rawData["group_source"]?.asInt
            label = rawData["label"]?.asString
            rawData["video"]?.asJsonObject?.apply {
                videoId = this["video_id"]?.asString
                // duration is in seconds and is scaled by 1000, so 15 becomes 15000; proportion
                // defaults to 0.0.
                videoDuration = this["duration"]?.asLong?.times(1000)
                proportion = this["proportion"]?.asDouble ?: 0.0
            }
            userInfo = rawData["user"]?.asJsonObject?.let { parseUserInfo(it) }
            // Gson's fromJson returns null for a null element, so an absent or empty
            // large_image_list falls back to the first entry of first_frame_image_list.
            coverImage = GsonProvider.getGson().fromJson(
                rawData["large_image_list"]?.asJsonArray?.elementAtOrNull(0),
                ImageListBean::class.java
            ) ?: GsonProvider.getGson().fromJson(
                rawData["first_frame_image_list"]?.asJsonArray?.elementAtOrNull(0),
                ImageListBean::class.java
            )
            videoPlayInfo = rawData["video"]?.asJsonObject?.get("play_info")?.asString
        }
        feedItem.buildStreamBean()
        return feedItem
    }

    /**
     * Unlike the small-video path, id comes from raw_data rather than the top level, and no
     * StreamBean is built.
     */
    private fun parseEcommerceLive(obj: JsonObject): EcommerceLiveBean {
        val feedItem = EcommerceLiveBean().apply {
            cellType = 354
            requestId = obj["req_id"]?.asString
            logPb = GsonProvider.getGson().fromJson(obj.get("log_pb"), LogPbBean::class.java)
            val rawData = obj["raw_data"]?.asJsonObject ?: return@apply
            id = rawData["id"]?.asLong
            title = rawData["title"]?.asString
            // avatar_large serves as the cover image and avatar_thumb as the owner avatar.
            rawData["owner"]?.asJsonObject?.apply {
                ownerId = this["user_open_id"]?.asString
                coverImage = LiveDataParser.parseImageListBean(this["avatar_large"]?.asJsonObject)
                ownerAvatarUrl = LiveDataParser.parseImageListBean(this["avatar_thumb"]?.asJsonObject)
                ownerName = this["nickname"]?.asString
            }
            // Missing counts, orientation and cart flag default to 0, 0 and false.
            watchCount = rawData["user_count"]?.asLong ?: 0
            streamUrl = LiveDataParser.parseStreamUrl(rawData["stream_url"]?.asJsonObject)
            streamOrientation = rawData["stream_url"]?.asJsonObject?.get("stream_orientation")?.asInt ?: 0
            isEcommerceLive = rawData["room_cart"]?.asJsonObject?.get("contain_cart")?.asBoolean ?: false
        }
        return feedItem
    }

    /**
     * Returns null only for a null input; a missing info, relation or relation_count object just
     * leaves those fields at their defaults.
     */
    private fun parseUserInfo(obj: JsonObject?): UserInfoBean? {
        return obj?.let {
            UserInfoBean().apply {
                it["info"]?.asJsonObject?.apply {
                    name = this["name"]?.asString
                    userId = this["user_id"]?.asString
                    avatarUrl = this["avatar_url"]?.asString
                    description = this["desc"]?.asString
                    userAuthInfo = this["user_auth_info"]?.asString
                }
                it["relation"]?.asJsonObject?.apply {
                    // Only is_following equal to 1 counts as following; 0, 2 or a missing key give
                    // false.
                    follow = (this["is_following"]?.asInt ?: 0) == 1
                }
                it["relation_count"]?.asJsonObject?.apply {
                    followerCount = this["followers_count"]?.asString
                }
            }
        }
    }

    /**
     * Flattens the bean into a StreamBean, turning null numbers into 0. It reads adBean and
     * isEcommerceAd, so fillAdBean must run first where it is used.
     */
    private fun SmallVideoBean.buildStreamBean() {
        streamBean = StreamBean().also {
            it.id = id ?: 0
            it.cell_type = cellType ?: 0
            it.behot_time = behotTime ?: 0
            it.title = title
            it.group_id = groupId ?: 0
            it.group_source = groupSource ?: 0
            it.item_id = itemId ?: 0
            it.businessModel.label = label
            it.video_id = videoId
            it.video_duration = videoDuration ?: 0
            it.user_info = userInfo
            // The singleton list is fixed-size and holds null when coverImage is null.
            it.large_image_list = Collections.singletonList(coverImage)
            it.video_play_info = videoPlayInfo
            it.log_pb = logPb
            it.businessModel.videoType = 3
            // Any non-null adBean marks the item as an ad; the id and logExtra below are copied
            // only when non-empty, leaving the businessModel values otherwise.
            it.businessModel.isSmallVideoAd = adBean != null
            if (adBean?.creativeId?.isNotEmpty() == true) {
                it.businessModel.smallVideoAdId = adBean?.creativeId
            }
            if (adBean?.logExtra?.isNotEmpty() == true) {
                it.businessModel.logExtra = adBean?.logExtra
            }
            it.isEcommerceAd = isEcommerceAd
        }
    }

    /**
     * Reads every field from the top level of the object instead of raw_data, and takes the user
     * only from source and source_avatar.
     */
    private fun parseLegacyFeed(obj: JsonObject): SmallVideoBean {
        val feedItem = SmallVideoBean().apply {
            cellType = 0
            behotTime = obj["behot_time"]?.asLong
            // fromJson returns null when log_pb is absent, and logPb then stays null. A missing
            // impr_type falls back to "__channel__".
            logPb = GsonProvider.getGson().fromJson<LogPbBean?>(obj.get("log_pb"), LogPbBean::class.java)?.apply {
                if (impr_type.isNullOrEmpty()) {
                    impr_type = "__channel__"
                }
            }
            title = obj["title"]?.asString
            groupId = obj["group_id"]?.asLong
            itemId = obj["item_id"]?.asLong
            videoId = obj["video_id"]?.asString
            videoDuration = obj["video_duration"]?.asLong?.times(1000)
            userInfo = UserInfoBean().apply {
                name = obj["source"]?.asString
                avatarUrl = obj["source_avatar"]?.asString
            }
            // No fallback image here, unlike parseSmallVideo.
            coverImage = GsonProvider.getGson().fromJson(
                obj["large_image_list"]?.asJsonArray?.elementAtOrNull(0),
                ImageListBean::class.java
            )
            videoPlayInfo = obj["video_play_info"]?.asString
        }

        // fillAdBean must precede buildStreamBean, which copies adBean and isEcommerceAd; on this
        // path adBean is always set, so isSmallVideoAd comes out true.
        feedItem.apply {
            fillAdBean(obj)
            buildStreamBean()
        }

        return feedItem
    }

    /**
     * Reads logPb and groupId from the bean, so it must run after they are filled.
     */
    private fun SmallVideoBean.fillAdBean(rawData: JsonObject) {
        adBean = ProductInfoBean().also {
            it.impressionId = logPb?.impr_id
            it.sourceModule = logPb?.impr_type
            it.groupId = groupId ?: 0
            it.creativeId = rawData["ad_id"]?.asString
            it.brandName = rawData["label"]?.asString
            it.logExtra = rawData["log_extra"]?.asString
            val rawAdData = rawData.getAsJsonObject("raw_ad_data")
            //小程序二维码地址
            it.imageUrl = rawAdData?.get("xsg_qrcode_url")?.asString
            // When no QR code URL is present, title holds the ad_button web_url, which later
            // becomes the base of buyUrl.
            if (it.imageUrl.isNullOrEmpty()) {
                //广告跳转链接
                it.title = rawData.getAsJsonObject("ad_button")?.get("web_url")?.asString
            }
            if (rawAdData != null) {
                // Only a present luban_product_info sets isEcommerceAd; this resolves to the
                // SmallVideoBean receiver because JsonObject has no such member.
                rawAdData.getAsJsonObject("luban_product_info")?.apply {
                    isEcommerceAd = true
                    it.authorId = this["author_id"]?.asString
                    it.productId = this["product_id"]?.asString
                    it.commodityId = this["commodity_id"]?.asString
                    it.commodityType = this["commodity_type"]?.asString
                    it.price = this["name"]?.asString
                    // -1 marks a missing price value.
                    it.discountRatio = this["market_price"]?.asFloat ?: -1f
                    it.currentRatio = this["discount_price"]?.asFloat ?: -1f
                    it.setShopUrl(this["recommend"]?.asString)
                    it.shopName = this.getAsJsonObject("image")?.getAsJsonArray("url_list")?.elementAtOrNull(0)?.asString
                }
            }
            // A non-empty title exists only when the QR code URL was empty and ad_button.web_url
            // was present, so buyUrl is built only in that case.
            if (!it.title.isNullOrEmpty()) {
                it.buyUrl = UrlBuilder(it.title)
                    .apply {
                        addParam("isAds", 1)
                        addParam("aid", AppStateUtils.getAppId())
                        addParam("did", AppLog.getServerDeviceId())
                        addParam("qc_web_template", 1)
                        addParam("luban_web_style", 4)
                        addParam("from_page", "xianshiguang")
                        addParam("should_post_click_event", 1)
                        // The ad id and log extra are appended only when non-empty, keeping empty
                        // adinfo parameters out of the URL.
                        if (!it.creativeId.isNullOrEmpty()) {
                            addParam("adinfo_cid", it.creativeId)
                        }
                        if (!it.logExtra.isNullOrEmpty()) {
                            addParam("adinfo_log_extra", it.logExtra)
                        }
                    }
                    .build()
            }
        }
    }

    /**
     * Two-stage parse: open_live_data holds JSON as a string, which is parsed again into liveData
     * before owner and stream_url are read from it.
     */
    private fun parseLiveAd(obj: JsonObject): SmallVideoBean {
        val feedItem = SmallVideoBean().apply {
            cellType = 5
        }
        val parser = JsonParser()

        //解析广告直播间信息
        val extraInfo = obj.getAsJsonObject("raw_ad_data")?.getAsJsonPrimitive("open_live_data")?.asString
        val liveData = parser.parse(extraInfo).asJsonObject
        val streamUrl = liveData.getAsJsonObject("stream_url")
        val owner = liveData.getAsJsonObject("owner")

        val liveAdBean = SmallVideoLiveAdBean().apply {
            this.id = liveData["id"]?.asLong
            // adId defaults to 0 and isEcommerceLive is set to true for every item this parser
            // produces.
            this.adId = obj["ad_id"]?.asLong ?: 0
            this.ownerId = owner["user_open_id"]?.asString
            this.coverImage = LiveDataParser.parseImageListBean(owner["avatar_large"]?.asJsonObject)
            this.ownerAvatarUrl = LiveDataParser.parseImageListBean(owner["avatar_thumb"]?.asJsonObject)
            this.ownerName = owner["nickname"]?.asString
            this.streamUrl = LiveDataParser.parseStreamUrl(streamUrl)
            this.streamOrientation = streamUrl?.get("stream_orientation")?.asInt ?: 0
            // user_count_str is read as a number with asLong. It is -1 when stats or the key is
            // missing or the value is not a plain number, which keeps it apart from a real count
            // of zero.
            this.watchCount = liveData.getAsJsonObject("stats")
                ?.get("user_count_str")?.let { runCatching { it.asLong }.getOrNull() } ?: -1
            this.logExtra = obj["log_extra"]?.asString
            this.requestId = obj["req_id"]?.asString
            this.isEcommerceLive = true

            // Each list uses a TypeToken so Gson builds an ArrayList of String; an absent key
            // yields a null list.
            this.trackUrlList = GsonProvider.getGson().fromJson(
                obj["track_url_list"], TrackUrlListToken().type
            )
            this.clickTrackUrlList = GsonProvider.getGson().fromJson(
                obj["click_track_url_list"], ClickTrackUrlListToken().type
            )
            this.effectivePlayTrackUrlList = GsonProvider.getGson().fromJson(
                obj["effective_play_track_url_list"], EffectivePlayTrackUrlListToken().type
            )
            this.playTrackUrlList = GsonProvider.getGson().fromJson(
                obj["play_track_url_list"], PlayTrackUrlListToken().type
            )
            this.playOverTrackUrlList = GsonProvider.getGson().fromJson(
                obj["playover_track_url_list"], PlayOverTrackUrlListToken().type
            )
        }
        // The bean-level fields below are filled from the already-built liveAdBean, so it must be
        // complete first.
        feedItem.liveAdBean = liveAdBean
        feedItem.apply {
            label = obj["label"]?.asString
            title = liveData["title"]?.asString
            // The avatar URL passes through replaceImageHost before being stored.
            userInfo = UserInfoBean().apply {
                name = liveAdBean.ownerName
                avatarUrl =
                    LiveDataParser.replaceImageHost(liveAdBean.ownerAvatarUrl?.url)
            }
            coverImage = liveAdBean.coverImage
            videoPlayInfo = obj["video_play_info"]?.asString
            behotTime = obj["behot_time"]?.asLong
            logPb = GsonProvider.getGson().fromJson(obj.get("log_pb"), LogPbBean::class.java)
            groupId = obj["group_id"]?.asLong
            itemId = obj["item_id"]?.asLong
            videoId = obj["video_id"]?.asString
            videoDuration = obj["video_duration"]?.asLong?.times(1000)
            // Called last so the StreamBean sees the label, title, logPb and ids set just above.
            buildStreamBean()
        }

        return feedItem
    }

    /**
     * Each subclass fixes the generic argument at compile time so TypeToken can read ArrayList of
     * String through reflection; all five describe the same type.
     */
    class TrackUrlListToken : TypeToken<ArrayList<String>>()
    class ClickTrackUrlListToken : TypeToken<ArrayList<String>>()
    class EffectivePlayTrackUrlListToken : TypeToken<ArrayList<String>>()
    class PlayTrackUrlListToken : TypeToken<ArrayList<String>>()
    class PlayOverTrackUrlListToken : TypeToken<ArrayList<String>>()
}
