package com.bytedance.android.live.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An image of the live SDK: its uri, the urls it can be loaded from (first one preferred), its
 * size and, for text images, the text it shows.
 */
public class ImageModel implements Serializable {
    @SerializedName("uri")
    public String mUri;
    @SerializedName("url_list")
    public List<String> mUrls;
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    @SerializedName("avg_color")
    public String avgColor;
    @SerializedName("image_type")
    public int imageType;
    @SerializedName("is_animated")
    public boolean isAnimated;
    @SerializedName("content")
    public Content content;

    public ImageModel() {
    }

    public ImageModel(String uri, List<String> urls) {
        this.mUri = uri;
        this.mUrls = urls;
    }

    public String getUri() {
        return mUri;
    }

    public List<String> getUrls() {
        return mUrls;
    }

    /**
     * Text drawn on the image.
     */
    public static class Content implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("font_color")
        public String fontColor;
        @SerializedName("level")
        public long level;
    }
}
