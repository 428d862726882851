/*
 * Text effect config with separate styles for landscape and portrait orientation, each filled by
 * Gson from its own key.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.livesdkapi.message.RichText;
import com.google.gson.annotations.SerializedName;

public class TextEffectConfig {
    /**
     * Either orientation's style stays null if its key is missing.
     */
    @SerializedName("landscape")
    TextEffectStyle landscape;
    @SerializedName("portrait")
    TextEffectStyle portrait;

    /**
     * One style: background image, timing from start and duration, size and position, text, font
     * size, and stroke and shadow settings, with colors kept as strings.
     */
    public static class TextEffectStyle {
        @SerializedName("background")
        ImageModel background;
        @SerializedName("duration")
        long duration;
        @SerializedName("height")
        int height;
        @SerializedName("shadow_color")
        String shadowColor;
        @SerializedName("shadow_dx")
        int shadowDx;
        @SerializedName("shadow_dy")
        int shadowDy;
        @SerializedName("shadow_radius")
        int shadowRadius;
        @SerializedName("start")
        long start;
        @SerializedName("stroke_color")
        String strokeColor;
        @SerializedName("stroke_width")
        int strokeWidth;
        @SerializedName("text")
        RichText text;
        @SerializedName("text_font_size")
        int textFontSize;
        @SerializedName("width")
        int width;
        @SerializedName("x")
        int x;
        @SerializedName("y")
        int y;
    }
}
