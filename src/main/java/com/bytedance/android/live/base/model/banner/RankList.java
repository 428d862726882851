/*
 * Holds a list of ranking boards and an integer change time, mapped to the JSON keys rank_list and
 * change_time.
 */
package com.bytedance.android.live.base.model.banner;

import com.bytedance.android.live.base.model.ranking.RankBoard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankList {
    @SerializedName("change_time")
    public int changeTime;
    @SerializedName("rank_list")
    public List<RankBoard> rankList;
}
