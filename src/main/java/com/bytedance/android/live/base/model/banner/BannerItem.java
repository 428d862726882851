/*
 * Holds one banner's id, title, image URL list, uri, size, schema URL, average color and type,
 * mapped to JSON keys. BannerItemAdapter fills it through the package-private fields; it
 * implements AuthenticationInfo but declares no methods of its own.
 */
package com.bytedance.android.live.base.model.banner;

import com.bytedance.android.live.base.model.AuthenticationInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerItem implements AuthenticationInfo {
    @SerializedName("id")
    long id;
    @SerializedName("title")
    String title;
    @SerializedName("url_list")
    List<String> urlList;
    @SerializedName("uri")
    String uri;
    @SerializedName("height")
    int height;
    @SerializedName("width")
    int width;
    @SerializedName("schema_url")
    String schemaUrl;
    @SerializedName("avg_color")
    String avgColor;
    @SerializedName("banner_type")
    int bannerType;
}
