/*
 * Cell display config from JSON: whether the item is shown as a front hot item, and its front icon
 * text.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public class LVCellConfig {
    @SerializedName("is_front_hot_item")
    public boolean isFrontItem;
    @SerializedName("front_icon_text")
    public String frontIconText;
}
