/*
 * Gson-mapped model of one front-patch ad. Each field is filled from the JSON key in its
 * @SerializedName, and the final getters hand back the field values. The nested VideoInfo2 holds
 * the video id, an effective play time and three lists of tracking URLs. Missing keys leave
 * primitives at 0 or false and object fields at null, except source and downloadUrl, which start
 * as empty strings.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.model;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.ad.model.AdImage;
import com.alvabex.tv.plugin.ad.common.bean.ProductInfo;

import java.util.List;

public final class FrontPatchAd2 {

    /**
     * Ids are read as long so that 64-bit ids in the JSON survive; a missing key leaves 0.
     */
    @SerializedName("ad_id")
    private long adId;

    @SerializedName("sub_plan_id")
    private long subPlanId;

    @SerializedName("display_time")
    private int displayTime;

    /**
     * enable_click, enable_skip and enable_skip_time arrive as ints rather than booleans, so
     * callers must compare them against numbers; an absent key gives 0.
     */
    @SerializedName("enable_click")
    private int enableClick;

    @SerializedName("enable_skip")
    private int enableSkip;

    @SerializedName("enable_skip_time")
    private int enableSkipTime;

    @SerializedName("log_extra")
    private String logExtra;

    @SerializedName("video_info")
    private VideoInfo2 videoInfo;

    @SerializedName("open_url")
    private String openUrl;

    /**
     * Unlike the int flags above, show_popup_window is read as a JSON boolean; a missing key gives
     * false.
     */
    @SerializedName("show_popup_window")
    private boolean showPopupWindow;

    @SerializedName("web_url")
    private String webUrl;

    @SerializedName("xsg_qrcode_url")
    private String xsgQrcodeUrl;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("complain_text")
    private String complainText;

    /**
     * Tracking URL lists stay null when their key is absent. Their getters return this same list
     * object, so callers must null-check it, and changes made through the returned list alter this
     * ad.
     */
    @SerializedName("track_url_list")
    private List<String> trackUrlList;

    @SerializedName("click_track_url_list")
    private List<String> clickTrackUrlList;

    @SerializedName("advanced_title")
    private String advancedTitle;

    @SerializedName("advanced_image_position")
    private int advancedImagePosition;

    @SerializedName("advanced_image_list")
    private List<AdImage> advancedImageList;

    @SerializedName("advanced_image_show_track_url_list")
    private List<String> advancedImageShowTrackUrlList;

    @SerializedName("show_ad_icon")
    private boolean showAdIcon;

    @SerializedName("use_new_style")
    private int useNewStyle;

    @SerializedName("image_list")
    private List<AdImage> imageList;

    /**
     * The empty-string initializer survives only when the key is missing from the JSON, because
     * Gson builds the object through the implicit no-arg constructor.
     */
    @SerializedName("source")
    private String source = "";

    /**
     * The JSON key luban_product_info differs from the Java field name, so a search of the payload
     * for "productInfo" will not find it.
     */
    @SerializedName("luban_product_info")
    private ProductInfo productInfo;

    @SerializedName("download_url")
    private String downloadUrl = "";

    public final long getAdId() {
        return adId;
    }

    public final long getSubPlanId() {
        return subPlanId;
    }

    public final int getDisplayTime() {
        return displayTime;
    }

    public final int getEnableClick() {
        return enableClick;
    }

    public final int getEnableSkip() {
        return enableSkip;
    }

    public final int getEnableSkipTime() {
        return enableSkipTime;
    }

    public final String getLogExtra() {
        return logExtra;
    }

    public final FrontPatchAd2.VideoInfo2 getVideoInfo() {
        return videoInfo;
    }

    public final String getOpenUrl() {
        return openUrl;
    }

    public final boolean getShowPopupWindow() {
        return showPopupWindow;
    }

    public final String getWebUrl() {
        return webUrl;
    }

    public final String getXsgQrcodeUrl() {
        return xsgQrcodeUrl;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getComplainText() {
        return complainText;
    }

    public final List<String> getTrackUrlList() {
        return trackUrlList;
    }

    public final List<String> getClickTrackUrlList() {
        return clickTrackUrlList;
    }

    public final String getAdvancedTitle() {
        return advancedTitle;
    }

    public final int getAdvancedImagePosition() {
        return advancedImagePosition;
    }

    public final List<AdImage> getAdvancedImageList() {
        return advancedImageList;
    }

    public final List<String> getAdvancedImageShowTrackUrlList() {
        return advancedImageShowTrackUrlList;
    }

    public final boolean getShowAdIcon() {
        return showAdIcon;
    }

    public final int getUseNewStyle() {
        return useNewStyle;
    }

    public final String getSource() {
        return source;
    }

    public final List<AdImage> getImageList() {
        return imageList;
    }

    public final ProductInfo getProductInfo() {
        return productInfo;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Nested object under video_info with the play tracking data. Its fields follow the same Gson
     * rules as the outer class: a missing list is null and a missing effective_play_time is 0.
     */
    public static final class VideoInfo2 {
        @SerializedName("video_id")
        private String videoId;

        @SerializedName("effective_play_time")
        private int effectivePlayTime;

        @SerializedName("play_track_url_list")
        private List<String> playTrackUrlList;

        @SerializedName("effective_play_track_url_list")
        private List<String> effectivePlayTrackUrlList;

        @SerializedName("playover_track_url_list")
        private List<String> playoverTrackUrlList;

        public final int getEffectivePlayTime() {
            return effectivePlayTime;
        }

        public final List<String> getEffectivePlayTrackUrlList() {
            return effectivePlayTrackUrlList;
        }

        public final List<String> getPlayTrackUrlList() {
            return playTrackUrlList;
        }

        public final List<String> getPlayoverTrackUrlList() {
            return playoverTrackUrlList;
        }

        public final String getVideoId() {
            return videoId;
        }
    }

}
