/*
 * Plain data holder for one popup entry; Gson fills each field from the JSON key named in its
 * @SerializedName, not from the Java field name, so schema_url lands in schemaUrl.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class PopupItem {
    @SerializedName("action_type")
    int actionType;
    @SerializedName("extra")
    String extra;
    @SerializedName("frame_type")
    int frameType;
    @SerializedName("height")
    int height;
    @SerializedName("id")
    long id;
    @SerializedName("image")
    ImageModel image;
    @SerializedName("priority")
    int priority;
    @SerializedName("schema_url")
    String schemaUrl;
    @SerializedName("text")
    String text;
    @SerializedName("title")
    String title;
    @SerializedName("width")
    int width;
}
