/*
 * Stamp entry listed by StampMessage, with Gson filling description, extra cover info, icon, id,
 * URLs, status, thumbnail, title and type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.livesdkapi.cover.CoverInfo;
import com.google.gson.annotations.SerializedName;

public class Stamp {
    /**
     * String fields default to empty and ints to 0, so missing JSON keys leave no null strings;
     * the image and extra fields stay null instead.
     */
    @SerializedName("description")
    public String description = "";
    @SerializedName("extra")
    public CoverInfo extra;
    @SerializedName("icon")
    public ImageModel icon;
    @SerializedName("id")
    public String id = "";
    @SerializedName("open_url")
    public String openUrl = "";
    @SerializedName("status")
    public int status = 0;
    @SerializedName("thumbnail")
    public ImageModel thumbnail;
    @SerializedName("title")
    public String title = "";
    @SerializedName("type")
    public int type = 0;
    @SerializedName("web_url")
    public String webUrl = "";
}
