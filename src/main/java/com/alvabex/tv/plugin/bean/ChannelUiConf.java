/*
 * Carries per-channel UI styling read by Gson: tab image strings for normal, selected and focused
 * states, background, card and button colors, a card corner value and a grey switch. Keys missing
 * from the JSON leave the Java defaults: null strings, 0 for cardRound, false for needGrey.
 */
package com.alvabex.tv.plugin.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ChannelUiConf implements Serializable {

    /**
     * A fixed serialVersionUID stops Java from deriving one from the class shape, so streams
     * written before a compatible field change still deserialize.
     */
    private static final long serialVersionUID = 0;

    /**
     * transient fields are skipped by Java serialization and by Gson's default rules, so this and
     * isTabImageDownloaded never come from JSON and reset to false after deserialization.
     */
    public transient boolean isUseTicketPlayUi;

    @SerializedName("category_img")
    public String categoryImg;

    @SerializedName("category_select_img")
    public String categorySelectImg;

    @SerializedName("category_focus_img")
    public String categoryFocusImg;

    @SerializedName("category_background_img")
    public String categoryBackgroundImg;

    @SerializedName("category_background_color")
    public String categoryBackgroundColor;

    @SerializedName("card_focus_color")
    public String cardFocusColor;

    @SerializedName("card_box_start_color")
    public String cardBoxStartColor;

    @SerializedName("card_box_end_color")
    public String cardBoxEndColor;

    @SerializedName("card_round")
    public int cardRound;

    @SerializedName("complete_icon_img")
    public String completeIconImg;

    @SerializedName("like_icon_focus_img")
    public String likeIconFocusImg;

    @SerializedName("follow_icon_focus_img")
    public String followIconFocusImg;

    @SerializedName("favourite_icon_img")
    public String favouriteIconImg;

    @SerializedName("full_screen_icon_img")
    public String fullScreenIconImg;

    @SerializedName("button_focus_bg_start")
    public String buttonFocusBgStart;

    @SerializedName("button_focus_bg_end")
    public String buttonFocusBgEnd;

    @SerializedName("button_focus_text_color")
    public String buttonFocusTextColor;

    @SerializedName("need_grey")
    public boolean needGrey;

    public transient volatile boolean isTabImageDownloaded;

}
