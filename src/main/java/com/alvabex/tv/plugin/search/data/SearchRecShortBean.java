/*
 * Wraps a short video under the capitalised Display key, together with a numeric id.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

public class SearchRecShortBean {

    @SerializedName("Display")
    public SearchShortVideoBean shortVideo;
    @SerializedName("id")
    public long id;
}
