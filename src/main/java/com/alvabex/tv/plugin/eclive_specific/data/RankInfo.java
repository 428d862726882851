/*
 * Gson-mapped holder for one rank name read from the rank_name key, which stays null when that key
 * is absent.
 */
package com.alvabex.tv.plugin.eclive_specific.data;

import com.google.gson.annotations.SerializedName;

public final class RankInfo {
    @SerializedName("rank_name")
    private String rankName;

    public final String getRankName() {
        return rankName;
    }
}
