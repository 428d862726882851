/*
 * Holds a channel's UI styling as read from JSON by Gson: card corner radius, a grey flag, colour
 * strings for cards, buttons and the category bar, and image URLs for category states and icons.
 * Only the annotated fields take part in the JSON mapping. The two transient flags are runtime
 * state that Gson skips by default and Java serialization does not write.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ChannelUiConf implements Serializable {

    /**
     * Fixed at 0, so Java serialization of this class checks against this constant rather than
     * against a value computed from the class shape.
     */
    private static final long serialVersionUID = 0;
    /**
     * Volatile makes a write on one thread visible to readers on other threads without locking;
     * because it is transient, a deserialized instance starts with it false.
     */
    public transient volatile boolean isTabImageDownloaded;
    public transient boolean isUseTicketPlayUi;
    @SerializedName("card_round")
    public int cardRound;

    @SerializedName("need_grey")
    public boolean needGrey;
    @SerializedName("card_box_start_color")
    public String cardBoxStartColor;
    @SerializedName("card_box_end_color")
    public String cardBoxEndColor;
    @SerializedName("card_focus_color")
    public String cardFocusColor;
    @SerializedName("category_background_color")
    public String categoryBackgroundColor;
    @SerializedName("button_focus_bg_start")
    public String buttonFocusBgStart;
    @SerializedName("button_focus_bg_end")
    public String buttonFocusBgEnd;
    @SerializedName("button_focus_text_color")
    public String buttonFocusTextColor;
    @SerializedName("category_background_img")
    public String categoryBackgroundImg;
    @SerializedName("category_focus_img")
    public String categoryFocusImg;
    @SerializedName("category_select_img")
    public String categorySelectImg;
    @SerializedName("category_img")
    public String categoryImg;
    @SerializedName("complete_icon_img")
    public String completeIconImg;
    @SerializedName("favourite_icon_img")
    public String favouriteIconImg;
    @SerializedName("full_screen_icon_img")
    public String fullScreenIconImg;
    @SerializedName("like_icon_focus_img")
    public String likeIconFocusImg;
    @SerializedName("follow_icon_focus_img")
    public String followIconFocusImg;

}
