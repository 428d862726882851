/*
 * Holds one video entry that Gson fills from the JSON keys vodid, vodname and playUrl; it can be
 * serialized.
 */
package com.alvabex.tv.plugin.video.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeBeiVideoBean implements Serializable {
    @SerializedName("vodid")
    public String vodId;

    @SerializedName("vodname")
    public String voidName;

    @SerializedName("playUrl")
    public String playUrl;
}
