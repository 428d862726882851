/*
 * Holds one channel category as read by Gson, mapping its snake_case JSON keys onto Java names.
 */
package com.alvabex.tv.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class CategoryBean {

    /**
     * Values for categoryStyle; its default of 0 matches neither of them.
     */
    public static final long CATEGORY_STYLE_LIST = 1;
    public static final long CATEGORY_STYLE_IMMERSIVE = 2;

    public String category = "unknown";
    public String name = "";

    @SerializedName("channel_id")
    public long channelID = 0;

    @SerializedName("category_icon")
    public CategoryIcon categoryIcon;

    @SerializedName("category_style")
    public long categoryStyle = 0;

    @SerializedName("category_attribute")
    public long categoryAttribute = 0;

    @SerializedName("category_ui_conf")
    public ChannelUiConf categoryUiConf;

    /**
     * Gson skips it as transient; volatile lets a flag set on one thread be seen by others.
     */
    public transient volatile boolean isTabImageDownloaded;
}
