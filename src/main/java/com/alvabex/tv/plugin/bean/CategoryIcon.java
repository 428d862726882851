/*
 * Holds a channel's default and focused icon strings, read by Gson from icon_img and
 * icon_focus_img.
 */
package com.alvabex.tv.plugin.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryIcon implements Serializable {

    @SerializedName("icon_img")
    public String categoryNormalIcon;//频道默认图标

    @SerializedName("icon_focus_img")
    public String categoryFocusIcon; //频道聚焦图标
}
