/*
 * Gson model of one tip: tip id, show duration and log data as strings, a numeric type and style,
 * a list of buttons with their content, and a description. The type codes below are string
 * constants while the type field is a Long, so comparing the two needs a conversion.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TipListBean {
    @SerializedName("tip_id")
    public String tipId;
    @SerializedName("show_duration")
    public String showDuration;
    @SerializedName("log_pb")
    public String logPb;
    @SerializedName("type")
    public Long type;
    @SerializedName("style")
    public Long style;
    @SerializedName("button_list")
    public List<ButtonList> buttonList;

    /**
     * Without SerializedName this maps from the key description. Expose matters only when Gson is
     * built with excludeFieldsWithoutExposeAnnotation, and then only Expose fields are kept.
     */
    @Expose
    public Description description;

    public static final class ButtonList {
        @SerializedName("tag_name")
        public String tagName;
        @SerializedName("is_highlight")
        public Boolean isHighlight;
        @SerializedName("content_info")
        public ContentInfo contentInfo;
    }

    public static final class ContentInfo {
        @SerializedName("desc_text")
        public String descText;

        /**
         * Like description above, these map from the keys schema and content under their field
         * names.
         */
        @Expose
        public String schema;

        @Expose
        public String content;
    }

    public static final class Description {
        @SerializedName("desc_text")
        public String descText;
        @SerializedName("schema")
        public String schema;
        @SerializedName("content")
        public String content;
    }

    public static final String TYPE_BOTTOM_WATCH_TIPS = "5000";
    public static final String TYPE_PLAY_OVER_REPLAY = "5001";
    public static final String TYPE_DETAIL_BUY_BTN = "5002";
    public static final String TYPE_DISABLE_PLAY_VIDEO = "5003";
    public static final String TYPE_BOUGHT_DIALOG_TIPS = "5004";
    public static final String TYPE_FULL_RIGHT_TOP_BUY = "5005";
    public static final String TYPE_PLAY_OVER_REPLAY_OR_BUY_FULL = "5006";
    public static final String TYPE_PLAY_ShOW_BUY = "5007";

    /**
     * Declared long so style.equals(STYLE_VIP) boxes to Long and can match; an int constant would
     * box to Integer and never equal a Long.
     */
    public static final long STYLE_VIP = 14L;
}
