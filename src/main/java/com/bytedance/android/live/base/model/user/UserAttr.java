package com.bytedance.android.live.base.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * A user's score and ratio.
 */
public class UserAttr {
    @SerializedName("score")
    public double score;
    @SerializedName("ratio")
    public double ratio;
}
