/*
 * One ranked entry. score, rank and openId are package-private, so RankUserAdapter, in the same
 * package, sets them directly.
 */
package com.bytedance.android.live.base.model.ranking;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class RankUser {
    @SerializedName("score")
    int score;
    @SerializedName("user_avatar")
    public ImageModel userAvatar;
    @SerializedName("union_id")
    public String unionId;
    @SerializedName("rank")
    int rank;
    @SerializedName("open_id")
    String openId;
}
