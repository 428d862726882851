/*
 * Gson data holder pairing an int mode with a nested StealTowerData. The nested static class holds
 * times, counts, durations, scores and finish state as plain fields bound to their JSON keys; no
 * method here checks that they agree with each other.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

public class StealTowerWrapper {

    @SerializedName("mode")
    public int mode;
    @SerializedName("steal_tower_data")
    public StealTowerData stealTowerData;


    public static class StealTowerData {

        @SerializedName("start_time")
        public long startTime;
        @SerializedName("count")
        public int count;
        @SerializedName("duration")
        public int duration;
        @SerializedName("attacker_id")
        public String attackerId;
        @SerializedName("finish_time")
        public long finishTime;
        /**
         * Stored as an int code, while finish below is a boolean.
         */
        @SerializedName("win")
        public int win;
        /**
         * An int, unlike startTime and finishTime, which are longs.
         */
        @SerializedName("trigger_time")
        public int triggerTime;
        @SerializedName("finish")
        public boolean finish;
        @SerializedName("target_score")
        public int targetScore;
        @SerializedName("open_score")
        public int openScore;
    }
}
