/*
 * Gson data holder for a comment box: an icon decoded as an ImageModel and a placeholder string.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class CommentBoxConfig{
    @SerializedName("icon")
    public ImageModel icon;

    @SerializedName("placeholder")
    public String placeholder;

}
