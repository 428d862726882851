/*
 * Gson-mapped visual style for a PK: result icons, title bar, score bar gradients and text
 * colours, three backgrounds and four result animations. Every field is an empty string by
 * default. createDefault fills one instance with a complete style and returns it in a fresh
 * HashMap under key 1L.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PkStyleConfig {
    @SerializedName("pk_fail_icon")
    public String pkFailIcon = "";
    @SerializedName("pk_victory_icon")
    public String pkVictoryIcon = "";
    @SerializedName("pk_tie_icon")
    public String pkTieIcon = "";
    @SerializedName("pk_title_bar_text_color")
    public String pkTitleBarTextColor = "";
    /**
     * A string holding a number, "90" in the default, so code needing a numeric width has to parse
     * it.
     */
    @SerializedName("pk_title_bar_width")
    public String pkTitleBarWidth = "";
    @SerializedName("pk_title_bar_bg")
    public String pkTitleBarBg = "";
    /**
     * Each side of the score bar takes a start and an end colour, giving four gradient colours
     * plus one text colour per side.
     */
    @SerializedName("score_bar_left_start_color")
    public String scoreBarLeftStartColor = "";
    @SerializedName("score_bar_left_end_color")
    public String scoreBarLeftEndColor = "";
    @SerializedName("score_bar_right_start_color")
    public String scoreBarRightStartColor = "";
    @SerializedName("score_bar_right_end_color")
    public String scoreBarRightEndColor = "";
    @SerializedName("score_bar_left_text_color")
    public String scoreBarLeftTextColor = "";
    @SerializedName("score_bar_right_text_color")
    public String scoreBarRightTextColor = "";

    /**
     * pkBg, pkBgUp and pkBgDown are three separate image addresses, all set together by
     * createDefault.
     */
    @SerializedName("pk_bg")
    public String pkBg = "";

    @SerializedName("pk_bg_up")
    public String pkBgUp = "";

    @SerializedName("pk_bg_down")
    public String pkBgDown = "";

    /**
     * The four animations match the three result icons, plus one for the start.
     */
    @SerializedName("start_animation")
    public String startAnimation = "";
    @SerializedName("victory_animation")
    public String victoryAnimation = "";
    @SerializedName("fail_animation")
    public String failAnimation = "";

    @SerializedName("tie_animation")
    public String tieAnimation = "";

    /**
     * Assigns every one of the nineteen fields, so the returned style has no empty strings. Each
     * call builds a new instance and a new map, so callers can change the result without affecting
     * later calls.
     */
    public static HashMap<Long, PkStyleConfig> createDefault() {
        PkStyleConfig styleConfig = new PkStyleConfig();
        styleConfig.pkFailIcon = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/pk_houly_rank_fail_icon_1.png";
        styleConfig.pkVictoryIcon = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/pk_houly_rank_victory_icon_1.png";
        styleConfig.pkTieIcon = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/pk_hourly_rank_tie_icon_1.png";

        // Colours are six-digit #RRGGBB hex strings with no alpha part.
        styleConfig.pkTitleBarTextColor = "#8C5906";
        styleConfig.pkTitleBarWidth = "90";
        styleConfig.pkTitleBarBg = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/pk_houly_rank_title_bar_bg.png";
        styleConfig.scoreBarLeftStartColor = "#FFAB2D";
        styleConfig.scoreBarLeftEndColor = "#FFD687";
        styleConfig.scoreBarRightStartColor = "#71EEFF";
        styleConfig.scoreBarRightEndColor = "#579CFF";
        styleConfig.scoreBarLeftTextColor = "#520137";
        styleConfig.scoreBarRightTextColor = "#0A2876";

        styleConfig.pkBg = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/pk_houly_rank_bg.png";
        styleConfig.pkBgUp = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/pk_houly_rank_bg_up.png";
        styleConfig.pkBgDown = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/pk_houly_rank_bg_down.png";

        styleConfig.startAnimation = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/douyin_hourly_rank_start_animation.webp";
        styleConfig.victoryAnimation = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/douyin_hourly_rank_victory_animation.webp";
        styleConfig.failAnimation = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/douyin_hourly_rank_fail_animation.webp";
        styleConfig.tieAnimation = "https://sf3-ttcdn-tos.pstatp.com/obj/live-ios-ackage/douyin_hourly_rank_tie_animation.webp";
        // The map has a single entry under 1L, so a lookup with any other key returns null.
        HashMap<Long, PkStyleConfig> map = new HashMap<>();
        map.put(1L, styleConfig);
        return map;
    }
}
