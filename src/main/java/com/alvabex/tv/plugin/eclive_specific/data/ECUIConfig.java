/*
 * Serializable, Gson-mapped text styling settings: a text colour string, a background colour
 * string, a corner-radius flag and a splitor style number.
 */
package com.alvabex.tv.plugin.eclive_specific.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ECUIConfig implements Serializable {
    @SerializedName("text_color")
    private String textColor;
    /**
     * Read as a boolean flag rather than a size, so the JSON value is true or false.
     */
    @SerializedName("corner_radius")
    private boolean cornerRadius;
    @SerializedName("text_bg_color")
    private String textBgColor;
    @SerializedName("text_splitor_style")
    private int textSplitorStyle;

    public final String getTextColor() {
        return textColor;
    }

    public final boolean getCornerRadius() {
        return cornerRadius;
    }

    public final String getTextBgColor() {
        return textBgColor;
    }

    public final int getTextSplitorStyle() {
        return textSplitorStyle;
    }
}
