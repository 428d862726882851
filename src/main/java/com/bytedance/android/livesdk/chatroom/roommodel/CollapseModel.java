/*
 * Gson-mapped collapsed-state display data: a title, an image, a background color string and an
 * enable flag.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.livesdkapi.message.DisplayText;
import com.google.gson.annotations.SerializedName;

public class CollapseModel {
    @SerializedName("collapse_title")
    public DisplayText collapseTitle;

    @SerializedName("collapse_image")
    public ImageModel collapseImage;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("enable")
    public boolean enable;

}
