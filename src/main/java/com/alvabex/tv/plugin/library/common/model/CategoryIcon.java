/*
 * Serializable pair of category icon strings, normal and focused, read from icon_img and
 * icon_focus_img.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryIcon implements Serializable {
    @SerializedName("icon_img")
    public String categoryNormalIcon;

    @SerializedName("icon_focus_img")
    public String categoryFocusIcon;
}
