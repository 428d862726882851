/*
 * Holds one tag entry parsed from JSON by Gson, where each property maps to the snake_case key in
 * its annotation. An entry carries activity data, banner image links in several sizes, text lines
 * with an optional icon and UI config, and nested sub-tags of the same type. Each of the four
 * helper methods reads the first item or the icon size, so callers need not check for nulls
 * themselves.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor. Java serialization of
 * an instance only succeeds if any ECUrlModel, ECUIConfig and sub-tag it holds are also
 * serializable.
 */
data class ECRitTag(
    @SerializedName("activity_icon")
    val activityIcon: String = "",

    @SerializedName("activity_type")
    val activityType: Long = 0L,

    @SerializedName("activity_id")
    val activityId: Long = 0L,

    @SerializedName("activity_banner")
    val activityBanner: String? = null,

    @SerializedName("activity_banner_small")
    val activityBannerSmall: String? = null,

    @SerializedName("activity_banner_landscape")
    val activityBannerLandscape: String? = null,

    @SerializedName("label_name")
    val labelName: String = "",

    @SerializedName("width")
    val width: Long = 0L,

    @SerializedName("height")
    val height: Long = 0L,

    @SerializedName("banner_width")
    val bannerWidth: Long = 0L,

    @SerializedName("banner_height")
    val bannerHeight: Long = 0L,

    @SerializedName("tag_id")
    val tagId: String? = null,

    @SerializedName("url_doc")
    val urlDoc: String? = null,

    @SerializedName("jump_url")
    val jumpUrl: String? = null,

    @SerializedName("text")
    val text: List<String>? = null,

    @SerializedName("text_header")
    val textHeader: String? = null,

    @SerializedName("text_icon")
    val textIcon: ECUrlModel? = null,

    @SerializedName("ui_config")
    val uiConfig: ECUIConfig? = null,

    @SerializedName("animation_text")
    val animationText: List<String>? = null,

    @SerializedName("track_tag")
    val trackTag: String? = null,

    @SerializedName("sub_tag")
    val subTag: List<ECRitTag>? = null
) : Serializable {

    /**
     * 获取 text 第一项
     */
    public fun getFirstText(): String? = text?.firstOrNull()

    /**
     * 获取 text_icon 的第一个 URL
     */
    public fun getFirstIconUrl(): String? = textIcon?.urlList?.firstOrNull()

    /**
     * 获取 text_icon 的宽度
     */
    public fun getIconWidth(): Int = textIcon?.width ?: 0

    /**
     * 获取 text_icon 的高度
     */
    public fun getIconHeight(): Int = textIcon?.height ?: 0

    // Names for two room types, kept as compile-time string constants; nothing in this class reads
    // them.
    companion object {
        public const val SECUREBUY_ROOM: String = "securebuy_room"
        public const val INSURANCE_REAL_ROOM: String = "insurance_real_room"
    }
}
