/*
 * Gson-mapped model of a non-standard ad response. The outer envelope carries a status code, a
 * message, a request id, a timestamp and a data wrapper that lists ad plans. Each plan lists
 * sub-ads, and each sub-ad's detail groups its images, gradient colors, texts, link and close
 * settings, video and tracking URL lists. AdPlanInfo is built from one Ad and copies its
 * scheduling fields, converting the interval from minutes to milliseconds. Every property has a
 * default value, so a key missing from the JSON leaves that default in place.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName

/**
 * Top-level response envelope, and the root type to deserialize.
 */
class NonStandardAdBean {
    var code: Int = 0

    var message: String? = null

    /**
     * The JSON key is "req_id", so the Kotlin name does not match the wire name.
     */
    @SerializedName("req_id")
    var requestID: String? = null

    @SerializedName("ts")
    var timeStamp: Long = 0L

    var data: NonStandardData? = null

    /**
     * 对应服务端返回格式的包装对象
     */
    class NonStandardData {
        /**
         * Stays null when the key is absent, so callers must handle a null list as well as an
         * empty one.
         */
        var nads: List<Ad>? = null
    }

    /**
     * 对应服务端返回的计划
     */
    class Ad {
        /**
         * Stays null when the key is absent.
         */
        @SerializedName("sub_ads")
        var subAds: List<SubAd>? = null

        // 广告计划的基础信息
        @SerializedName("parent_plan_id")
        var parentPlanId: Long = 0

        // 广告计划的开始投放时间
        @SerializedName("begin_time")
        var beginTime: Long = 0

        // 广告计划的结束时间
        @SerializedName("end_time")
        var endTime: Long = 0

        // 广告计划名称
        var name: String? = null

        // 广告主
        var advertiser: String? = null

        // 投放的次数
        @SerializedName("show_count")
        var showCount: Int = 0

        // Cd时长，单位为分钟
        @SerializedName("show_interval")
        var showInterval = 0

        /**
         * Plan-level type; AdPlanInfo exposes it through adType2.
         */
        @SerializedName("ad_type")
        var adType: Int = 0

        // 广告计划的使用场景分类
        @SerializedName("usage_type")
        var usageType: Int = 0
    }

    /**
     * 子广告计划
     */
    class SubAd {
        // 广告计划的细节信息
        @SerializedName("ad_detail")
        var adDetail: AdDetail? = null

        // 子计划名称
        var name: String? = null

        // 广告类型
        @SerializedName("rit")
        var adType: Int = 0

        /**
         * Identifies this sub-ad within its plan.
         */
        @SerializedName("sub_plan_id")
        var subPlanId: Long = 0

        /**
         * Uses the same key name as Ad.parentPlanId.
         */
        @SerializedName("parent_plan_id")
        var parentPlanId: Long = 0

        @SerializedName("categories")
        var categories: List<String>? = null

        @Transient
        var usageType: Int = 0
    }

    /**
     * 子adPlan 的细节信息
     */
    class AdDetail {
        // 需要播放的视频信息
        var video: Video? = null

        // 头部下发的图片上的文本信息
        @SerializedName("text")
        var bannerText: String? = null

        // banner 底部的颜色信息
        @SerializedName("button_focus_color")
        var bannerBottomColor: NadColor? = null

        /**
         * Each image field holds a CoverImg wrapper around a nullable url, so both levels can be
         * null.
         */
        @SerializedName("banner_default")
        var imgTopBannerDefault: CoverImg? = null

        @SerializedName("banner_focus")
        var imgBannerFocus: CoverImg? = null

        @SerializedName("title_img")
        var titleImage: CoverImg? = null

        @SerializedName("icon_default")
        var iconDefault: CoverImg? = null

        @SerializedName("icon_focus")
        var iconFocus: CoverImg? = null

        /**
         * The JSON key is spelled exactly "virsual_img", and renaming it would stop the field from
         * being filled.
         */
        @SerializedName("virsual_img")
        var virsualImage: CoverImg? = null

        @SerializedName("show_my_icon")
        var showMyIcon: Boolean = false

        @SerializedName("my_icon_img")
        var myIconImage: CoverImg? = null

        @SerializedName("show_my_bubble")
        var showMyBubble: Boolean = false

        @SerializedName("my_bubble_text")
        var myBubbleText: String? = null

        @SerializedName("my_bubble_img")
        var myBubbleImage: CoverImg? = null

        @SerializedName("support_link")
        var isSupportLink = false

        @SerializedName("link_button_text")
        var linkButtonText: String? = null

        @SerializedName("link_url")
        var linkUrl: String? = null

        @SerializedName("auto_close_duration")
        var autoCloseDuration = 0

        /**
         * Defaults to true, so manual close stays allowed when the key is missing.
         */
        @SerializedName("support_manual_close")
        var isSupportManualClose = true

        @SerializedName("manual_close_duration")
        var manualCloseDuration = 0

        @SerializedName("cover_img")
        var coverImg: CoverImg? = null

        @SerializedName("text_default_color")
        var textDefaultColor: NadColor? = null

        @SerializedName("text_focus_color")
        var textFocusColor: NadColor? = null

        /**
         * Null when the key is absent; each list inside it can also be null.
         */
        @SerializedName("monitor_url")
        var monitorUrl: MonitorUrl? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("sub_title")
        var subTitle: String? = null

        @SerializedName("incentive_ad_check_stand_img_default")
        var incentiveAdCheckStandImgDefault: CoverImg? = null

        @SerializedName("incentive_ad_check_stand_img_focus")
        var incentiveAdCheckStandImgFocus: CoverImg? = null

        @SerializedName("incentive_ad_check_stand_text")
        var incentiveADCheckStandText: String? = null

        @SerializedName("incentive_ad_info_img_default")
        var incentiveAdInfoImgDefault: CoverImg? = null

        @SerializedName("incentive_ad_info_img_focus")
        var incentiveAdInfoImgFocus: CoverImg? = null

        @SerializedName("incentive_ad_info_text")
        var incentiveAdInfoText: String? = null

        @SerializedName("show_ad_icon")
        var isShowAdIcon: Boolean = false

        @SerializedName("advertiser_avatar")
        var advertiserAvatar: String? = null

        @SerializedName("video_bottom_title")
        var videoBottomTitle: String? = null

        @SerializedName("has_qr_code")
        var isHasQrCode: Boolean = false

        /**
         * 视频广告的发布者
         */
        @SerializedName("video_advertiser")
        var videoAdvertiser: String? = null
    }

    /**
     * Video 视频广告的视频信息
     */
    class Video {
        @SerializedName("cover_img")
        var coverImg: CoverImg? = null
        var vid: String? = null
    }

    class NadColor {
        @SerializedName("start_color")
        var startColor: String? = null

        @SerializedName("end_color")
        var endColor: String? = null
    }

    class CoverImg {
        var url: String? = null
    }

    /**
     * 广告监测请求地址
     */
    class MonitorUrl {
        // 播放监测请求
        @SerializedName("play_track_url_list")
        var playTrackUrlList: List<String>? = null

        // 有效播放监测请求
        @SerializedName("effective_play_track_url_list")
        var effectPlayTrackUrlList: List<String>? = null

        // 播放结束的请求
        @SerializedName("play_over_track_url_list")
        var playOverTrackUrlList: List<String>? = null

        // 点击监测请求
        @SerializedName("click_track_url_list")
        var clickTrackUrlList: List<String>? = null
    }

    /**
     * Read-only snapshot of one Ad's scheduling data, filled once in init.
     */
    class AdPlanInfo (ad: Ad) {
        private val parentPlanId: Long
        private val name: String?
        private val advertiser: String?
        private val beginTime: Long
        private val endTime: Long

        /**
         * Private, so callers read it through showCount2; the other getters use the same pattern.
         */
        private val showCount : Int
        val showCount2 : Int
            get() = showCount
        /**
         * Has no public getter. Example: showInterval 5 gives 5 * 60 = 300, then 300 * 1000L =
         * 300000 ms. The first multiply is done in Int before the value becomes Long.
         */
        private val showIntervalMillis : Long

        private val adType : Int
        val adType2 : Int
            get() = adType

        /**
         * Copies the values once, so later changes to the Ad are not reflected here.
         */
        init {
            parentPlanId = ad.parentPlanId
            name = ad.name
            advertiser = ad.advertiser
            beginTime = ad.beginTime
            endTime = ad.endTime
            showCount = ad.showCount
            // 分钟转换为毫秒
            showIntervalMillis = ad.showInterval * 60 * 1000L
            adType = ad.adType
        }

        /**
         * Exposes the private beginTime as read-only.
         */
        val beginTime2: Long
            get() = beginTime

        val endTime2: Long
            get() = endTime
    }
}
