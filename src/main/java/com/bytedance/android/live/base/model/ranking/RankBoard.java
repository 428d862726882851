/*
 * A ranking board, filled from JSON through the Gson keys or by RankBoardAdapter; list holds the
 * ranked users in the order they were received.
 */
package com.bytedance.android.live.base.model.ranking;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankBoard {
    @SerializedName("list")
    public List<RankUser> list;
    @SerializedName("icon")
    public ImageModel icon;
    @SerializedName("url")
    public String url;
    @SerializedName("background")
    public ImageModel background;
    @SerializedName("name")
    public String name;
}
