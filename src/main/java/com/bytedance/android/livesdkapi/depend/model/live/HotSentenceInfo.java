/*
 * Gson data holder pairing a hot sentence's title with its string id.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

public class HotSentenceInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("id")
    public String id;
}
