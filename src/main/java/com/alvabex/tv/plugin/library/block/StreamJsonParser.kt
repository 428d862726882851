/*
 * Converts one feed item, given as an org.json JSONObject, into app models: short-video items
 * become a StreamBean and long-video items become a LongVideoInfoResponse. Scalar fields are
 * copied by hand from the top level and from the nested raw_data object. Nested lists and objects
 * are turned back into JSON text and handed to Gson. Both methods return null only for a null
 * input (and, for stream items, an empty raw_data). A parse error part-way through is logged, and
 * the partly filled object is still returned.
 */
package com.alvabex.tv.plugin.library.block

import com.google.gson.reflect.TypeToken
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.library.common.model.DYTvExtra
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.TvExtra
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.utility.CollectionUtils2
import com.alvabex.utility.JsonUtils2
import com.alvabex.vmmapping.DebugLogger
import org.json.JSONException
import org.json.JSONObject

object StreamJsonParser {
    @JvmStatic
    fun parseStreamBean(json: JSONObject?): StreamBean? {
        if (json == null) {
            return null
        }
        val bean = StreamBean()
        var rawData: JSONObject? = null
        try {
            // getLong and getInt throw JSONException when the value cannot be coerced. That skips
            // every later field, but the bean is still returned.
            if (json.has("id")) {
                bean.id = json.getLong("id")
            }
            if (json.has("cell_type")) {
                bean.cell_type = json.getInt("cell_type")
            }
            if (json.has("behot_time")) {
                bean.behot_time = json.getLong("behot_time")
            }
            if (json.has("raw_data")) {
                // raw_data may arrive either as a nested object or as JSON text, so the string
                // form is parsed as a fallback.
                rawData = json.optJSONObject("raw_data") ?: JsonUtils2.toJsonObject(json.optString("raw_data"))
                // An empty raw_data object is treated as no usable item, and the whole result is
                // null rather than a half-built bean.
                if (rawData.length() == 0) {
                    return null
                }
                
                if (rawData.has("title")) {
                    bean.title = rawData.getString("title")
                }
                if (rawData.has("group_id")) {
                    bean.group_id = rawData.getLong("group_id")
                }
                if (rawData.has("group_source")) {
                    bean.group_source = rawData.getInt("group_source")
                }
                if (rawData.has("item_id")) {
                    bean.item_id = rawData.getLong("item_id")
                }
                
                // Business Model
                if (rawData.has("label")) {
                    bean.businessModel.label = rawData.getString("label")
                }
                if (rawData.has("action_control")) {
                    val actionControlData = rawData.optJSONObject("action_control")
                    actionControlData?.let {
                        // optInt yields 0 when tv_ban_digg is absent or not numeric.
                        val banDigg = it.optInt("tv_ban_digg")
                        bean.banDigg = banDigg
                    }
                }
                // Create Video info
                if (rawData.has("video")) {
                    val videoInfo = rawData.optJSONObject("video")
                    videoInfo?.let {
                        bean.video_id = it.optString("video_id")
                        // The duration is taken as seconds and stored as milliseconds; for
                        // example, 12.5 becomes 12500. When the key is missing, optDouble gives
                        // NaN, and Kotlin converts NaN to 0L.
                        bean.video_duration = (it.optDouble("duration") * 1000).toLong()
                        // A missing proportion defaults to 0.0.
                        bean.proportion = it.optDouble("proportion", 0.0)
                    }
                }
            }


            rawData?.let {
                if (it.has("tv_front_extra")) {
                    // Re-parsing the value's text accepts tv_front_extra either as an object or as
                    // a JSON string. Text that is not valid JSON throws JSONException, which ends
                    // parsing here.
                    val frontExtra = JSONObject(it.get("tv_front_extra")?.toString())
                    val tvExtra = TvExtra().apply {
                        tvTopLabelColor = frontExtra.optString("tv_top_label_color")
                        tvTopLabelName = frontExtra.optString("tv_top_label_name")
                        isFrontHotItem = frontExtra.optInt("is_front_hot_item")
                        isNotPlay = frontExtra.optInt("is_not_play")
                        // The is_from_tv_frontsort flag is stored in ecLiveRequestInnerStream; the
                        // long-video path does not set this field.
                        ecLiveRequestInnerStream = frontExtra.optInt("is_from_tv_frontsort")
                    }
                    bean.tvExtra = tvExtra
                }
                // Stream Action
                if (it.has("action")) {
                    val actionData = it.optJSONObject("action")
                    actionData?.let { action ->
                        val streamAction = StreamActionBean().apply {
                            digg_count = action.optLong("digg_count")
                            play_count = action.optInt("play_count")
                            user_digg = action.optInt("user_digg")
                            user_repin = action.optInt("user_repin")
                            // This relies on the video block above having already set
                            // bean.video_id. Otherwise the action keeps whatever default video_id
                            // the bean had.
                            video_id = bean.video_id
                        }
                        bean.action = streamAction
                        // The action counters are mirrored onto top-level bean fields. user_digg
                        // is a boolean that is true only when the raw value is exactly 1.
                        bean.digg_count = bean.action.digg_count
                        bean.user_digg = bean.action.user_digg == 1
                        bean.video_user_like = bean.action.user_repin
                    }
                }
                // Author
                if (it.has("user")) {
                    val userData = it.optJSONObject("user")
                    userData?.let { user ->
                        val user_info = UserInfoBean()
                        val info = user.optJSONObject("info")
                        info?.let { i ->
                            user_info.name = i.optString("name")
                            user_info.userId = i.optString("user_id")
                            user_info.avatarUrl = i.optString("avatar_url")
                            user_info.description = i.optString("desc")
                            user_info.userAuthInfo = i.optString("user_auth_info")
                        }
                        val rel = user.optJSONObject("relation")
                        rel?.let { i ->
                            user_info.follow = i.optInt("is_following") == 1
                        }
                        val rel_cnt = user.optJSONObject("relation_count")
                        rel_cnt?.let { i ->
                            user_info.followerCount = i.optLong("followers_count").toString()
                        }

                        val tvExtra = user.optJSONObject("tv_extra")?.let {
                            DYTvExtra().apply {
                                showAuthorInfo = it.optBoolean("is_show_author_info", false)
                            }
                        }
                        // The bean's existing tv_extra is kept when the user object has no
                        // tv_extra.
                        if (tvExtra != null) {
                            user_info.tv_extra = tvExtra
                        }
                        bean.user_info = user_info
                    }

                }
                // Video Image
                if (it.has("thumb_image_list")) {
                    // optString returns the array's JSON text, which Gson then maps to a list of
                    // ImageListBean.
                    val thumbImageList = it.optString("thumb_image_list")
                    bean.thumb_image_list = GsonProvider.getGson().fromJson(
                        thumbImageList,
                        (object : TypeToken<ArrayList<ImageListBean>>() {}).type
                    )
                }

                if (it.has("large_image_list")) {
                    val largeImageList = it.optString("large_image_list")
                    bean.large_image_list = GsonProvider.getGson().fromJson(
                        largeImageList,
                        (object : TypeToken<ArrayList<ImageListBean>>() {}).type
                    )
                }
                // This list is filled only while the bean's copy is still empty according to
                // CollectionUtils2.isEmpty. Otherwise it is left alone.
                if (it.has("first_frame_image_list") && CollectionUtils2.isEmpty(bean.first_frame_image_list)) {
                    val firstFrameImageList = it.optString("first_frame_image_list")
                    bean.first_frame_image_list = GsonProvider.getGson().fromJson(
                        firstFrameImageList,
                        (object : TypeToken<ArrayList<ImageListBean>>() {}).type
                    )
                }
                // This is parsed only when the value is an actual object, not a string or array.
                if (it.has("first_frame_image") && it.optJSONObject("first_frame_image") != null) {
                    val firstFrameImage = it.optString("first_frame_image")
                    bean.first_frame_image = GsonProvider.getGson().fromJson(
                        firstFrameImage,
                        ImageListBean::class.java
                    )
                }
                // Like the first-frame list, the gauss list is assigned only while the bean's copy
                // is empty.
                if (it.has("gauss_image_list") && CollectionUtils2.isEmpty(bean.gauss_image_list)) {
                    val gaussImageList = it.optString("gauss_image_list")
                    bean.gauss_image_list = GsonProvider.getGson().fromJson(
                        gaussImageList,
                        (object : TypeToken<ArrayList<ImageListBean>>() {}).type
                    )
                }
                // Video Play
                if (it.has("video") && it.optJSONObject("video") != null && "null" != it.optJSONObject("video").optString("play_info")) {
                    // The condition skips the literal text "null", so play_info stays unset
                    // instead of holding that word.
                    bean.video_play_info = it.optJSONObject("video").optString("play_info")
                }
                // Topic Hot
                if (it.has("hot_info") && it.optJSONObject("hot_info") != null) {
                    // The hot-data flag is set before Gson parses hot_info. If that parse fails,
                    // the flag stays true while hot_info keeps its previous value.
                    bean.isHotRelatedData = true
                    val hotInfo = it.optJSONObject("hot_info").toString()
                    bean.hot_info = GsonProvider.getGson().fromJson(hotInfo, HotTopic::class.java)

                }
                // EC info
                if (it.has("tv_ecom_product_list")) {
                    val tvEcomList = it.optJSONArray("tv_ecom_product_list")
                    if (tvEcomList != null && tvEcomList.length() > 0) {
                        val firstEc = it.optJSONArray("tv_ecom_product_list")?.opt(0)
                        // Only the first product of the list is kept. It is parsed with
                        // GsonParseUtil's Gson instance rather than GsonProvider's.
                        bean.productInfo = GsonParseUtil.gson.fromJson(firstEc.toString(), ProductInfo::class.java)
                    }
                }
                // Create Time
                if (it.has("create_time")) {
                    bean.create_time = it.optInt("create_time")
                }
            }
            // Common
            if (json.has("log_pb")) {
                // log_pb is read from the top-level item, not from raw_data, so it is parsed even
                // when raw_data is absent.
                bean.log_pb = GsonProvider.getGson().fromJson(
                    json.optString("log_pb"),
                    (object : TypeToken<LogPbBean>() {
                    }).type
                )
            }
        } catch (e: JSONException) {
            // The error is only logged. Fields assigned before the failure stay on the bean that
            // is returned below.
            DebugLogger.logMessage(e.toString())
        }

        bean.businessModel.videoType = 3
        bean.businessModel.category_name = TvConstants.CATEGORY_SMALL_VIDEO

        return bean
    }

    @JvmStatic
    fun parseLongVideoInfo(json: JSONObject?): LongVideoInfoResponse? {
        if (json == null) {
            return null
        }
        var longVideoInfo = LongVideoInfoResponse()
        try {
            if (json.has("raw_data")) {
                val rawData = json.optJSONObject("raw_data")

                rawData?.let {
                    if (it.has("data")) {
                        val data = it.optJSONObject("data")
                        // Gson builds the whole response from the data object's text, replacing
                        // the default instance created above.
                        longVideoInfo = GsonProvider.getGson().fromJson(data?.toString(),
                            LongVideoInfoResponse::class.java)

                        data?.let { d ->
                            if (d.has("episode") && d.optJSONObject("episode").has("tv_front_extra")) {
                                // Like the stream path, this accepts tv_front_extra as either an
                                // object or JSON text. A missing episode object short-circuits the
                                // has check before this line runs.
                                val frontExtra = JSONObject(d.optJSONObject("episode")?.get("tv_front_extra")?.toString())
                                val episode = longVideoInfo.episode
                                // The label data is applied only when Gson produced an episode.
                                // Any tvExtra that Gson mapped onto it is overwritten with these
                                // four fields.
                                episode?.let {
                                    val tvExtra = TvExtra().apply {
                                        tvTopLabelColor = frontExtra.optString("tv_top_label_color")
                                        tvTopLabelName = frontExtra.optString("tv_top_label_name")
                                        isFrontHotItem = frontExtra.optInt("is_front_hot_item")
                                        isNotPlay = frontExtra.optInt("is_not_play")
                                    }
                                    episode.tvExtra = tvExtra
                                }
                            }
                        }
                    }
                }
            }

            if (json.has("cell_type")) {
                // cell_type and behot_time come from the outer item, not from raw_data. They are
                // set after the Gson mapping, so they win over any same-named values in data.
                longVideoInfo.cellType = json.getInt("cell_type")
            }
            if (json.has("behot_time")) {
                longVideoInfo.behot_time = json.getLong("behot_time")
            }
        } catch (e: Exception) {
            DebugLogger.logMessage(e.toString())
        }

        return longVideoInfo
    }
}
