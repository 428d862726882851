/*
 * Rank entry read by Gson, with toString giving a debug form such as RankInfo{rankType=1, rank=3}.
 */
package com.bytedance.android.livesdk.message.model;

import com.google.gson.annotations.SerializedName;

public class RankInfo {
    @SerializedName("rank")
    int rank;
    @SerializedName("rank_type")
    int rankType;

    @Override
    public String toString() {
        return "RankInfo{rankType=" + this.rankType + ", rank=" + this.rank + '}';
    }
}
