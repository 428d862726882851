/*
 * Gson-mapped category entry holding display name, key, icon and UI config, plus style, attribute
 * and interaction-effect values and constants to compare them with.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public class CategoryBean {

    @SerializedName("category_icon")
    public CategoryIcon categoryIcon;
    @SerializedName("category_ui_conf")
    public ChannelUiConf categoryUiConf;

    public String name = "";
    public String category = "unknown";

    /**
     * transient keeps this flag out of Gson parsing; volatile makes a write from one thread
     * visible to others.
     */
    public transient volatile boolean isTabImageDownloaded;

    /**
     * Style constants are distinct bits, 1 and 1<<1 = 2, so a categoryStyle of 3 has both set.
     */
    public static final long CATEGORY_STYLE_LIST = 1;
    public static final long CATEGORY_STYLE_IMMERSIVE = 1<<1;
    public static final int CATEGORY_INTERACTION_DEFAULT = 0;
    public static final int CATEGORY_INTERACTION_ENTER_CUR_CATEGORY = 1;
    public static final int CATEGORY_INTERACTION_REFRESH = 2;
    public static final int CATEGORY_INTERACTION_ENTER_FILTER = 3;

    @SerializedName("channel_id")
    public long channelID = 0;
    @SerializedName("category_style")
    public long categoryStyle = 0;
    @SerializedName("category_attribute")
    public long categoryAttribute = 0;
    @SerializedName("category_interaction_effect")
    public int categoryInteractionEffect = CATEGORY_INTERACTION_DEFAULT;
}
