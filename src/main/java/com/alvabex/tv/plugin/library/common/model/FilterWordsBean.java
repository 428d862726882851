package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reason the user may pick when disliking an item.
 */
public class FilterWordsBean {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("is_selected")
    private boolean is_selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return is_selected;
    }

    public void setSelected(boolean selected) {
        this.is_selected = selected;
    }
}
