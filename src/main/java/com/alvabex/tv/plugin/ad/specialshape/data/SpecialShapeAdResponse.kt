/*
 * Gson model of the special-shape ad response: a list of ad beans plus a message. Each bean
 * carries tracking URL lists, images, styling and optional video info. SerializedName maps the
 * snake_case JSON keys to the Kotlin names. Fields without it, such as id, title, message and
 * label, must match their JSON key exactly.
 */
package com.alvabex.tv.plugin.ad.specialshape.data

import com.google.gson.annotations.SerializedName
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import java.io.Serializable

class SpecialShapeAdResponse : Serializable {
    @SerializedName("ad_item")
    val adItems: List<SpecialShapeAdBean>? = null
    val message: String? = null

    class SpecialShapeAdBean : Serializable {
        /**
         * Absent keys keep these defaults, because Gson builds the object through its no-arg
         * constructor and overwrites only the keys it finds.
         */
        val id: Long = 0L
        val title: String? = null
        @SerializedName("topview_skip_enable")
        val skipEnable: Boolean = false
        @SerializedName("click_track_url_list")
        val clickTrackUrlList: List<String>? = null
        @SerializedName("display_type")
        val displayType: Int = 0
        @SerializedName("track_url_list")
        val trackUrlList: List<String>? = null
        @SerializedName("log_extra")
        val logExtra: String? = null
        @SerializedName("open_url")
        val openURL: String? = null
        @SerializedName("log_pb")
        val logPb: LogPbBean? = null
        @SerializedName("image_list")
        val imageList: List<ImageListBean>? = null
        @SerializedName("image_bk_list")
        val coverImageList: List<ImageListBean>? = null
        @SerializedName("xsg_splash_image")
        val bgImageList: List<ImageListBean>? = null
        @SerializedName("avatar_url")
        val avatarURL: String? = null
        @SerializedName("xsg_material_image")
        val materialImageList: List<ImageListBean>? = null
        @SerializedName("xsg_frame_color")
        val borderColor: String? = null
        val label: Label? = null
        @SerializedName("video_info")
        val videoInfo: VideoInfo? = null

        /**
         * Gson skips transient fields, so this holds the time the bean was constructed during
         * parsing. SpecialShapeAdDataManager compares it with the current day to expire the cached
         * entry.
         */
        @Transient
        val createTime: Long = System.currentTimeMillis()
    }

    class Label : Serializable {
        val text: String? = null
    }

    class VideoInfo : Serializable {
        val duration: Long = 0L

        @SerializedName("playover_track_url_list")
        val playOverTrackUrlList: List<String>? = null

        @SerializedName("play_track_url_list")
        val playTrackUrlList: List<String>? = null

        @SerializedName("effective_play_track_url_list")
        val effectivePlayTrackUrlList: List<String>? = null

        @SerializedName("video_id")
        val vid: String? = null

        /**
         * When the bean is converted for playback, this is passed unchanged to
         * StreamBean.setVideo_play_info, and vid becomes the StreamBean's video_id.
         */
        @SerializedName("video_model_json")
        val videoModelJson: String? = null
    }

    companion object {
        // 横图
        const val HORIZONTAL_IMAGE = 3
        // 横屏视频
        const val HORIZONTAL_VIDEO = 5
        // 竖屏视频
        const val VERTICAL_VIDEO = 15
    }
}
