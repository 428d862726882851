/*
 * Holds one front-patch ad parsed from JSON by Gson, with each property bound to a snake_case key
 * through @SerializedName. The nested VideoInfo2 carries the video id, play tracking URL lists and
 * an effective play time. FrontPatchPresenter passes a parsed instance to its listener's
 * onAdReady.
 */
package com.alvabex.tv.plugin.ad.frontpatch.bean

import com.google.gson.annotations.SerializedName
import com.alvabex.tv.plugin.ad.model.AdImage
import com.alvabex.tv.plugin.ad.common.bean.ProductInfo

class FrontPatchAd {
    /**
     * Number properties start at 0 and nullable ones at null, so a key missing from the JSON
     * leaves that starting value in place.
     */
    @SerializedName("ad_id")
    var adId: Long = 0
    @SerializedName("display_time")
    var displayTime: Int = 0
    @SerializedName("enable_skip")
    var enableSkip: Int = 0
    @SerializedName("enable_skip_time")
    var enableSkipTime: Int = 0
   @SerializedName("track_url_list")
    var trackUrlList: List<String>? = null
    @SerializedName("click_track_url_list")
    var clickTrackUrlList: List<String>? = null
    @SerializedName("title")
    var mTitle: String? = null
    @SerializedName("description")
    var mDescription: String? = null
    @SerializedName("avatar_url")
    var mAvatarUrl: String? = null
    @SerializedName("open_url")
    var openUrl: String? = null
    @SerializedName("web_url")
    var mWebUrl: String? = null
    @SerializedName("enable_click")
    var enableClick: Int = 0
    @SerializedName("image_list")
    var imageList: MutableList<AdImage>? = null
    @SerializedName("advanced_title")
    var advancedTitle: String? = null
    @SerializedName("advanced_image_list")
    var advancedImageList: MutableList<AdImage>? = null
    @SerializedName("video_info")
    var videoInfo: VideoInfo2? = null
    /**
     * Unlike the other string properties, sourceName and downloadUrl are non-null and start as
     * empty strings rather than null.
     */
    @SerializedName("source")
    var sourceName: String = ""
    @SerializedName("download_url")
    var downloadUrl: String = ""
    @SerializedName("advanced_image_position")
    var advancedImagePosition: Int = 0
    @SerializedName("advanced_image_show_track_url_list")
    var advancedImageShowTrackUrlList: MutableList<String>? = null
    /**
     * The property name differs from its JSON key, so this field is filled only from
     * show_end_cover.
     */
    @SerializedName("show_end_cover")
    var useNewStyle: Int = 0
    @SerializedName("show_popup_window")
    var mShowPopupWindow: Boolean = false
    @SerializedName("complain_text")
    var mComplainText: String? = null
    @SerializedName("log_extra")
    var logExtra: String? = null
    @SerializedName("luban_product_info")
    var productInfo: ProductInfo? = null

    /**
     * The setters are private, so outside code can only read these values. Gson still fills them
     * because it writes fields by reflection.
     */
    class VideoInfo2 {
        @SerializedName("video_id")
        var videoId: String? = null
            private set
        @SerializedName("play_track_url_list")
        var playTrackUrlList: List<String>? = null
            private set
        @SerializedName("effective_play_time")
        var effectivePlayTime: Int = 0
            private set
        @SerializedName("effective_play_track_url_list")
        var effectivePlayTrackUrlList: List<String>? = null
            private set
        @SerializedName("playover_track_url_list")
        var playoverTrackUrlList: List<String>? = null
            private set
    }
}
