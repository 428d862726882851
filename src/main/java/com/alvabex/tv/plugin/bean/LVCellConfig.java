/*
 * Per-cell display settings read from JSON; isFrontItem maps the key is_front_hot_item.
 */
package com.alvabex.tv.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class LVCellConfig {
    // 前置icon文案
    @SerializedName("front_icon_text")
    public String frontIconText;
    @SerializedName("is_front_hot_item")
    public boolean isFrontItem;
}
