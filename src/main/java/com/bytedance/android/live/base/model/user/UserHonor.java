package com.bytedance.android.live.base.model.user;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

/**
 * A user's honor level: its icon, rank, value, score, total and text.
 */
public class UserHonor {
    @SerializedName("icon")
    public ImageModel icon;
    @SerializedName("rank")
    public int rank;
    @SerializedName("value")
    public long value;
    @SerializedName("score")
    public long score;
    @SerializedName("total")
    public long total;
    @SerializedName("text")
    public String text;
}
