/*
 * Holds one image url that Gson maps from key url; empty when the JSON omits it.
 */
package com.alvabex.tv.plugin.ad.model;

import com.google.gson.annotations.SerializedName;

public final class AdImage {
    @SerializedName("url")
    private final String url;

    public AdImage() {
        this.url = "";
    }

    public final String getUrl() {
        return url;
    }
}
