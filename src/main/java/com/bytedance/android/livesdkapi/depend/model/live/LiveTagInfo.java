/*
 * Gson data holder for one live tag: background and icon images as ImageModel objects, a font
 * color string and the text content.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class LiveTagInfo {
    @SerializedName("bg_image")
    public ImageModel bgImage;
    @SerializedName("icon_image")
    public ImageModel iconImage;
    @SerializedName("font_color")
    public String fontColor;
    @SerializedName("content")
    public String content;

}
