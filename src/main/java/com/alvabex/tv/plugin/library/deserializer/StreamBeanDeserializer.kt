/*
 * Converts one feed JSON object into a StreamBean, choosing among four paths in a fixed order: a
 * cell_type 354 object, an object that LiveDataParser.isSpecialLogExtra accepts, one that
 * isTargetLogExtra accepts, and otherwise the default Gson mapping. Both LiveDataParser paths
 * parse a second JSON document stored as text in raw_ad_data.open_live_data into a LiveBean. They
 * also attach an AdExtraInfo built by buildQcAdInfo to both the StreamBean and its LiveBean. An
 * exception on those two paths is reported to ExceptionMonitor and the method returns null instead
 * of throwing.
 */
package com.alvabex.tv.plugin.library.deserializer

import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.VideoDetailInfoBean
import com.alvabex.tv.plugin.library.common.model.ad.AdExtraInfo
import java.lang.reflect.Type
import java.util.ArrayList

class StreamBeanDeserializer : JsonDeserializer<StreamBean?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): StreamBean? {

        val jsonObject = json.asJsonObject

        // The cell_type read sits outside every try block, so a missing or non-numeric cell_type
        // makes deserialize throw to its Gson caller.
        val cellType = jsonObject["cell_type"].asInt

        // Keeps log_pb as serialized JSON text only when it is an object, so {"a":1} becomes the
        // string {"a":1}, while a missing key, a string or an array all give "".
        val logPb = jsonObject.get("log_pb")?.takeIf { it.isJsonObject }?.toString() ?: ""

        if (cellType == 354) {
            //检测是直播数据后，解析数据，然后直接返回即可
            val streamBean = StreamBean()
            streamBean.cell_type = 354
            streamBean.liveBean =
                LiveDataParser.parseLiveBean(jsonObject["raw_data"]?.asJsonObject)

            streamBean.behot_time = jsonObject["behot_time"]?.asLong ?: 0L
            // The stream id is taken from the parsed live bean, so it must be assigned after
            // parseLiveBean has run.
            streamBean.id = streamBean.liveBean.id
            streamBean.liveBean.logPb = logPb
            return streamBean
        }


        // Because the cell_type 354 check returns first, these checks only see other cell types,
        // and an object passing both checks is handled by this first branch.
        if (LiveDataParser.isSpecialLogExtra(jsonObject)) {
            try {
                val streamBean = StreamBean()
                streamBean.isQCLive = true
                streamBean.cell_type = 354

                /**
                 * 从raw_ad_data中的open_live_data获取数据解析
                 */
                val parser = JsonParser()
                // open_live_data holds JSON as a string, so it is parsed a second time, and a
                // missing raw_ad_data or open_live_data throws into the catch below.
                val liveJsonObject = parser.parse(
                    jsonObject["raw_ad_data"].asJsonObject["open_live_data"].asString
                ).asJsonObject
                streamBean.liveBean =
                    LiveDataParser.parseLiveBean(liveJsonObject).apply {
                        this.isLiveQC = true
                        this.logPb = logPb
                    }

                /**
                 * 根据直播状态判断是否丢弃该数据，状态为4时丢弃
                 */
                streamBean.liveBean.roomStatus = liveJsonObject.get("status").asInt

                // Returning null here hands Gson a null element, and the ad info is never built
                // for such a bean.
                if (streamBean.liveBean.roomStatus == 4) {
                    return null
                }

                //添加额外信息
                streamBean.qcAdInfoBean =
                    buildQcAdInfo(
                        jsonObject,
                        streamBean.liveBean
                    )
                // The stream bean and its live bean share the same AdExtraInfo instance, so a
                // change through one is seen through the other.
                streamBean.liveBean.qcAdInfoBean = streamBean.qcAdInfoBean

                //读取behot_time
                streamBean.behot_time = jsonObject.get("behot_time")?.asLong ?: 0L

                return streamBean
            } catch (throwable: Throwable) {
                ExceptionMonitor.ensureNotReachHere(throwable, "error in parse live QCLIVE bean")
            }


        } else if (LiveDataParser.isTargetLogExtra(jsonObject)) {
            try {
                val streamBean = StreamBean()

                streamBean.isQCLiveVideo = true
                streamBean.cell_type = 354
                // Unlike the branch above, this one requires video_id, title, item_id,
                // video_duration, behot_time, video_play_info and video_detail_info, and any
                // missing one sends control to the catch, while group_id alone falls back to 0.
                streamBean.video_id = jsonObject["video_id"].asString
                streamBean.group_id = jsonObject["group_id"]?.asLong ?: 0L

                streamBean.title = jsonObject["title"].asString
                streamBean.item_id = jsonObject["item_id"].asLong

                streamBean.video_duration = jsonObject["video_duration"].asLong

                //读取behot_time
                streamBean.behot_time = jsonObject["behot_time"].asLong

                streamBean.video_play_info = jsonObject["video_play_info"].asString
                // video_detail_info must be a JSON object and is mapped with the shared Gson
                // instance.
                streamBean.video_detail_info = GsonProvider.getGson()
                    .fromJson(jsonObject["video_detail_info"].asJsonObject, VideoDetailInfoBean::class.java)

                //特殊标识 禁止保存历史记录
                streamBean.businessModel.forbidUploadHistory = true
                streamBean.businessModel.videoType = 5

                /**
                 * 从raw_ad_data中的open_live_data获取数据解析
                 */
                val parser = JsonParser()
                val liveJsonObject = parser.parse(
                    jsonObject["raw_ad_data"].asJsonObject["open_live_data"].asString
                ).asJsonObject
                streamBean.liveBean =
                    LiveDataParser.parseLiveBean(liveJsonObject).apply {
                        this.isLiveQCVideo = true
                        this.logPb = logPb
                    }

                /**
                 * 根据直播状态判断是否丢弃该数据，状态为4时丢弃
                 */
                streamBean.liveBean.roomStatus = liveJsonObject.get("status").asInt

                if (streamBean.liveBean.roomStatus == 4) {
                    return null
                }

                //添加额外信息
                streamBean.qcAdInfoBean =
                    buildQcAdInfo(
                        jsonObject,
                        streamBean.liveBean
                    )
                streamBean.liveBean.qcAdInfoBean = streamBean.qcAdInfoBean


                return streamBean
            } catch (throwable: Throwable) {
                ExceptionMonitor.ensureNotReachHere(throwable, "error in QCLIVEVIDEO parse")
            }


        } else {
            // Any object that matches none of the checks above is mapped field by field by the
            // shared Gson instance.
            return GsonProvider.getGson().fromJson(json, StreamBean::class.java)
        }

        // Reached only after one of the two try blocks caught and reported an exception.
        return null
    }

    /**
     * 构建广告信息类
     */
    private fun buildQcAdInfo(obj: JsonObject, bean: LiveBean): AdExtraInfo {
        val qcAd = AdExtraInfo()
        // ad_id and log_extra are required here, and because this runs inside the callers' try
        // blocks, their absence makes the whole result null.
        qcAd.endTime = obj["ad_id"].asLong

        qcAd.subtitle = obj["log_extra"].asString
        qcAd.title = bean.ownerId ?: ""
        qcAd.startTime = bean.roomId

        // Gson returns null for a missing or JSON null element, so each absent track list becomes
        // an empty ArrayList rather than null.
        qcAd.imageUrls = (
            GsonProvider.getGson()
                .fromJson(obj["track_url_list"], TrackUrlListType().type)
                ?: ArrayList()
        )
        qcAd.videoUrls = (
            GsonProvider.getGson()
                .fromJson(obj["click_track_url_list"], ClickTrackUrlListType().type)
                ?: ArrayList()
        )
        qcAd.linkUrls = (
            GsonProvider.getGson()
                .fromJson(obj["effective_play_track_url_list"], EffectivePlayTrackUrlListType().type)
                ?: ArrayList()
        )

        qcAd.tagNames = (
            GsonProvider.getGson()
                .fromJson(obj["play_track_url_list"], PlayTrackUrlListType().type)
                ?: ArrayList()
        )

        qcAd.labels = (
            GsonProvider.getGson()
                .fromJson(obj["playover_track_url_list"], PlayoverTrackUrlListType().type)
                ?: ArrayList()
        )

        return qcAd
    }


    /**
     * Each TypeToken subclass keeps the ArrayList<String> generic type available at runtime so
     * Gson can build typed lists, and all five capture the same type.
     */
    private class TrackUrlListType : TypeToken<ArrayList<String>>()

    private class ClickTrackUrlListType : TypeToken<ArrayList<String>>()

    private class EffectivePlayTrackUrlListType : TypeToken<ArrayList<String>>()

    private class PlayTrackUrlListType : TypeToken<ArrayList<String>>()

    private class PlayoverTrackUrlListType : TypeToken<ArrayList<String>>()
}
