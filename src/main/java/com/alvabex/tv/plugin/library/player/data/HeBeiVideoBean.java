/*
 * Serializable holder for one video's id, name and play URL, mapped by Gson from the JSON keys
 * vodid, vodname and playUrl.
 */
package com.alvabex.tv.plugin.library.player.data;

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
