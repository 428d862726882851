/*
 * Gson model for a game gift result wrapping LuckyRollData: best scores for the user and the
 * anchor side, the anchor-side best user name, a token, an addend and multiplier, a seed, and a
 * list of RangeEntry min, max and result triples.
 */
package com.bytedance.android.livesdk.gift.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LuckyRollResponse {
    @SerializedName("data")
    public LuckyRollData data;

    /**
     * One element of LuckyRollData.rangeMap, which is parsed as a List despite its key name.
     */
    public static class RangeEntry {

        @SerializedName("min")
        public int min;
        @SerializedName("max")
        public int max;
        @SerializedName("result")
        public int result;
    }

    public static class LuckyRollData {

        /**
         * 当前用户的最高分
         */
        @SerializedName("best_score_self")
        public int bestScoreSelf;
        /**
         * 主播侧的最高分
         */
        @SerializedName("anchor_rank_best_score")
        public int anchorRankBestScore;
        /**
         * 主播侧最高分的用户名
         */
        @SerializedName("anchor_rank_best_user_name")
        public String anchorRankBestUserName;
        @SerializedName("token")
        public String token;

        @SerializedName("addend")
        public int addend;

        /**
         * 乘数
         */
        @SerializedName("multiplier")
        public int multiplier;

        @SerializedName("rangeMap")
        public List<RangeEntry> rangeMap;
        @SerializedName("seed")
        public long seed;
    }
}
