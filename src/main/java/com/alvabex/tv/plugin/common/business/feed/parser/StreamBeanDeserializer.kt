/*
 * Turns one feed item from a Gson tree into a StreamBean, picking a parser from the item's ad
 * fields, its cell_type, two plugin settings and LiveDataParser checks, with the first match
 * winning. The ad, 321 and 309 paths get an org.json copy of the item, while the live, QC and
 * default paths read the Gson tree itself. Any path may return null; a non-null bean then gets its
 * hot flag, author id and video type in applyBusinessFields. Both QC paths parse a nested
 * open_live_data string, drop rooms whose status is 4 and share AdExtraInfo built by
 * buildQcAdInfo.
 */
package com.alvabex.tv.plugin.common.business.feed.parser

import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.FeedAdParser
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.block.StreamBeanConverter.longVideoToStreamBean
import com.alvabex.tv.plugin.library.block.StreamJsonParser
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.VideoDetailInfoBean
import com.alvabex.tv.plugin.library.common.model.ad.AdExtraInfo
import java.lang.reflect.Type
import java.util.ArrayList
import org.json.JSONObject

class StreamBeanDeserializer : JsonDeserializer<StreamBean?> {
    /**
     * Gson calls this for each StreamBean it reads where this deserializer is registered; all work
     * is done in parseStreamBean.
     */
    override fun deserialize(jsonElement: JsonElement, type: Type, deserializationContext: JsonDeserializationContext): StreamBean? {
        return parseStreamBean(jsonElement, type, deserializationContext)
    }

    /**
     * Checks run in a fixed order, so an item carrying ad data without open live data goes to the
     * ad parser even when its cell_type is 321 or 354.
     */
    fun parseStreamBean(jsonElement: JsonElement, type: Type, deserializationContext: JsonDeserializationContext): StreamBean? {
        val jsonObject = jsonElement.asJsonObject
        // The item must be a JSON object with a numeric cell_type; a missing key makes the lookup
        // null and asInt throws before any branch is tried.
        val cellType: Int = jsonObject["cell_type"].asInt
        // The Gson tree is written out and parsed again because FeedAdParser and StreamJsonParser
        // take org.json objects.
        val rootJson1 = JSONObject(jsonObject.toString())
        val bean: StreamBean?
        // Ad data without open live data is handled before the cell type is looked at
        if (FeedAdParser.hasRawAdData(rootJson1) && !FeedAdParser.hasOpenLiveData(rootJson1)) {
            bean = parseCommerceStream(rootJson1)
        } else if (cellType == 321) {
            bean = StreamJsonParser.parseStreamBean(rootJson1)
        } else if (cellType == 309 && !PluginSettings.inst().mBlockLongVideoInStream.enable() && PluginSettings.inst().mEnableUnifiedPlayControl.enable()) {
            val longVideoInfo = StreamJsonParser.parseLongVideoInfo(rootJson1)
            bean = longVideoToStreamBean(longVideoInfo)
        } else if (cellType == 354) {
            bean = parseLiveStream(jsonObject)
        } else if (LiveDataParser.isSpecialLogExtra(jsonObject)) {
            bean = parseQcLive(jsonObject)
        } else if (LiveDataParser.isTargetLogExtra(jsonObject)) {
            bean = parseQcLiveVideo(jsonObject)
        } else {
            bean = parseDefaultStream(jsonElement)
        }
        applyBusinessFields(bean)
        return bean
    }

    /**
     * Adjusts a parsed bean in place: hot_info marks it as hot related, user_info supplies the
     * author id, and the cell type picks the video type, e.g. cell_type 321 gives videoType 3.
     */
    private fun applyBusinessFields(bean: StreamBean?) {
        if (bean == null) {
            return
        }
        if (bean.hot_info != null) {
            bean.setHotRelatedData(true)
        }
        if (bean.user_info != null) {
            bean.businessModel.author_id = bean.user_info.userId
        }
        // Map the cell type to the business video type
        when (bean.cell_type) {
            // Cell types not listed keep whatever videoType the parser set.
            0 -> bean.businessModel.videoType = 1
            309 -> bean.businessModel.videoType = 2
            321 -> bean.businessModel.videoType = 3
            354 -> bean.businessModel.videoType = 5
            else -> {}
        }
    }

    /**
     * Special image ads depend on the feed ecommerce setting and become null when it is off; since
     * the ad check ran first, such an item is not tried by another parser, while all other ads go
     * to FeedAdParser regardless.
     */
    private fun parseCommerceStream(rootJson: JSONObject?): StreamBean? {
        rootJson ?: return null
        val enableEcommerce = PluginSettings.inst().mEnableFeedEcommerceAd.enable()
        if (FeedAdParser.isSpecialImageAd(rootJson)) {
            return if (enableEcommerce) {
                FeedAdParser.parseStreamBean(rootJson)
            } else {
                null
            }
        }
        return FeedAdParser.parseStreamBean(rootJson)
    }

    /**
     * Builds the live bean from the item's raw_data object and gives the stream bean the live
     * bean's id, with cell_type fixed to 354.
     */
    private fun parseLiveStream(jsonObject: JsonObject?): StreamBean {
        val streamBean = StreamBean()
        streamBean.cell_type = 354
        val rawData: JsonObject? = jsonObject?.get("raw_data")?.asJsonObject
        streamBean.liveBean = LiveDataParser.parseLiveBean(rawData)
        streamBean.id = streamBean.liveBean.id
        return streamBean
    }

    /**
     * A missing field or bad nested JSON is caught, reported to ExceptionMonitor and turned into
     * null instead of being thrown.
     */
    private fun parseQcLive(jsonObject: JsonObject?): StreamBean? {
        if (jsonObject == null) {
            return null
        }
        try {
            val streamBean = StreamBean()
            streamBean.isQCLive = true
            streamBean.cell_type = 354
            val parser: JsonParser = JsonParser()
            // open_live_data is a string holding JSON, so it is parsed a second time into an
            // object.
            val openLiveData: JsonObject = jsonObject["raw_ad_data"].getAsJsonObject().get("open_live_data").getAsString().let { parser.parse(it) }.getAsJsonObject()
            val liveBean: LiveBean = LiveDataParser.parseLiveBean(openLiveData)
            liveBean.isLiveQC = true
            streamBean.liveBean = liveBean
            streamBean.liveBean.roomStatus = openLiveData.get("status").getAsInt()
            // A room status of 4 discards the whole item before any ad info is built.
            if (streamBean.liveBean.roomStatus == 4) {
                return null
            }
            // The same AdExtraInfo object is stored on the stream bean and on its live bean.
            streamBean.qcAdInfoBean = buildQcAdInfo(jsonObject, streamBean.liveBean)
            streamBean.liveBean.qcAdInfoBean = streamBean.qcAdInfoBean
            return streamBean
        } catch (throwable: Throwable) {
            ExceptionMonitor.ensureNotReachHere(throwable, "error in parse live QCLIVE bean")
            return null
        }
    }

    /**
     * Like parseQcLive but also copies video fields from the top level; video_id, title, item_id,
     * video_duration, behot_time, video_play_info and video_detail_info are required and a missing
     * one throws into the catch below, while group_id defaults to 0.
     */
    private fun parseQcLiveVideo(jsonObject: JsonObject?): StreamBean? {
        if (jsonObject == null) {
            return null
        }
        try {
            val streamBean = StreamBean()
            streamBean.isQCLiveVideo = true
            streamBean.cell_type = 354
            streamBean.video_id = jsonObject["video_id"].asString
            val groupIdElement = jsonObject["group_id"]
            streamBean.group_id = if (groupIdElement == null) 0L else groupIdElement.asLong
            streamBean.title = jsonObject["title"].asString
            streamBean.item_id = jsonObject["item_id"].asLong
            streamBean.video_duration = jsonObject["video_duration"].asLong
            streamBean.behot_time = jsonObject["behot_time"].asLong
            streamBean.video_play_info = jsonObject["video_play_info"].asString
            streamBean.video_detail_info = GsonProvider.getGson().fromJson(jsonObject["video_detail_info"].asJsonObject, VideoDetailInfoBean::class.java)
            // applyBusinessFields later maps cell_type 354 to this same videoType 5.
            streamBean.businessModel.forbidUploadHistory = true
            streamBean.businessModel.videoType = 5
            val parser: JsonParser = JsonParser()
            val openLiveData: JsonObject = jsonObject["raw_ad_data"].asJsonObject.get("open_live_data").asString.let { parser.parse(it) }.asJsonObject
            val liveBean: LiveBean = LiveDataParser.parseLiveBean(openLiveData)
            liveBean.isLiveQCVideo = true
            streamBean.liveBean = liveBean
            streamBean.liveBean.roomStatus = openLiveData.get("status").asInt
            if (streamBean.liveBean.roomStatus == 4) {
                return null
            }
            streamBean.qcAdInfoBean = buildQcAdInfo(jsonObject, streamBean.liveBean)
            streamBean.liveBean.qcAdInfoBean = streamBean.qcAdInfoBean
            return streamBean
        } catch (throwable: Throwable) {
            ExceptionMonitor.ensureNotReachHere(throwable, "error in QCLIVEVIDEO parse")
            return null
        }
    }

    /**
     * Fallback that maps the item's fields straight onto StreamBean with the shared Gson instance.
     */
    private fun parseDefaultStream(jsonElement: JsonElement): StreamBean? {
        return GsonProvider.getGson().fromJson<StreamBean>(jsonElement, StreamBean::class.java)
    }

    /**
     * Stores the QC ids and track lists in AdExtraInfo fields as they stand: ad_id in endTime,
     * log_extra in subtitle, the owner id (empty if null) in title, the room id in startTime, and
     * the five track URL lists in imageUrls, videoUrls, linkUrls, tagNames and labels. A missing
     * list key makes Gson return null, which becomes an empty list; a missing ad_id or log_extra
     * throws to the caller's catch.
     */
    private fun buildQcAdInfo(jsonObject: JsonObject, liveBean: LiveBean): AdExtraInfo {
        val adExtraInfo: AdExtraInfo = AdExtraInfo()
        adExtraInfo.endTime = jsonObject["ad_id"].asLong
        adExtraInfo.subtitle = jsonObject["log_extra"].asString
        adExtraInfo.title = liveBean.ownerId ?: ""
        adExtraInfo.startTime = liveBean.roomId
        adExtraInfo.imageUrls = GsonProvider.getGson().fromJson<ArrayList<String>>(jsonObject.get("track_url_list"), TrackUrlListToken().getType()) ?: arrayListOf<String>()
        adExtraInfo.videoUrls = GsonProvider.getGson().fromJson<ArrayList<String>>(jsonObject.get("click_track_url_list"), ClickTrackUrlListToken().getType()) ?: arrayListOf<String>()
        adExtraInfo.linkUrls = GsonProvider.getGson().fromJson<ArrayList<String>>(jsonObject.get("effective_play_track_url_list"), EffectivePlayTrackUrlListToken().getType()) ?: arrayListOf<String>()
        adExtraInfo.tagNames = GsonProvider.getGson().fromJson<ArrayList<String>>(jsonObject.get("play_track_url_list"), PlayTrackUrlListToken().getType()) ?: arrayListOf<String>()
        adExtraInfo.labels = GsonProvider.getGson().fromJson<ArrayList<String>>(jsonObject.get("playover_track_url_list"), PlayoverTrackUrlListToken().getType()) ?: arrayListOf<String>()
        return adExtraInfo
    }

    // Type tokens for reading the ad track URL lists
    internal class TrackUrlListToken : TypeToken<ArrayList<String?>?>()

    /**
     * All five tokens describe the same ArrayList<String?> type; each is used once, for its
     * matching key in buildQcAdInfo.
     */
    internal class ClickTrackUrlListToken : TypeToken<ArrayList<String?>?>()

    internal class EffectivePlayTrackUrlListToken : TypeToken<ArrayList<String?>?>()

    internal class PlayTrackUrlListToken : TypeToken<ArrayList<String?>?>()

    internal class PlayoverTrackUrlListToken : TypeToken<ArrayList<String?>?>()
}
