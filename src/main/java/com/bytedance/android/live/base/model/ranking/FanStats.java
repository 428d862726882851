/*
 * Holds fan counts and their display strings. Only fanTicket and totalUser define identity, so two
 * instances that differ only in their strings are equal and share a hash.
 */
package com.bytedance.android.live.base.model.ranking;

import com.google.gson.annotations.SerializedName;

public class FanStats {
    @SerializedName("fan_ticket")
    long fanTicket;
    @SerializedName("total_user")
    int totalUser;
    @SerializedName("user_count_str")
    public String userCountStr;
    @SerializedName("total_user_str")
    public String totalUserStr;
    @SerializedName("total_user_desp")
    public String totalUserDesp;

    final int bitWidth = 32;
    final int hashMultiplier = 31;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FanStats fanStats = (FanStats) o;

        if (fanTicket != fanStats.fanTicket) {
            return false;
        }
        return totalUser == fanStats.totalUser;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ticket into 32 bits by XOR of its halves, multiplies by 31, then adds
        // totalUser. For example, fanTicket 5 and totalUser 2 give 5*31+2 = 157.
        return (int) (fanTicket ^ (fanTicket >>> bitWidth)) * hashMultiplier + totalUser;
    }
}
