/*
 * Gson model of the incentive ad reply: the "data" object maps to RewardData, whose four integer
 * fields are bound by their JSON keys. A field missing from the JSON keeps its Java default of 0,
 * which IncentiveAdHelper.resolveStatus treats as "not positive". RewardData also carries a
 * client-only cache value that callers set and read.
 */
package com.alvabex.tv.plugin.ad.incentive.model;

import com.google.gson.annotations.SerializedName;

public class IncentiveAdResponse {
    @SerializedName("data")
    private RewardData rewardData;

    public RewardData getRewardData() {
        return rewardData;
    }

    public static class RewardData {
        @SerializedName("award_time")
        private int awardTime;
        @SerializedName("again_degree")
        private int againDegree;
        @SerializedName("total_available_time")
        private int totalAvailableTime;
        @SerializedName("acquired_time")
        private int acquiredTime;

        /**
         * Marked transient, so Gson neither reads nor writes it; it only holds whatever the caller
         * stores through setCachedState.
         */
        private transient int cachedState;

        public int getAwardTime() {
            return awardTime;
        }

        public int getAgainDegree() {
            return againDegree;
        }

        public int getTotalAvailableTime() {
            return totalAvailableTime;
        }

        public int getAcquiredTime() {
            return acquiredTime;
        }

        public int getCachedState() {
            return cachedState;
        }

        public void setCachedState(int cachedState) {
            this.cachedState = cachedState;
        }

        public void setAwardTime(int awardTime) {
            this.awardTime = awardTime;
        }

        public void setAgainDegree(int againDegree) {
            this.againDegree = againDegree;
        }

        public void setTotalAvailableTime(int totalAvailableTime) {
            this.totalAvailableTime = totalAvailableTime;
        }

        public void setAcquiredTime(int acquiredTime) {
            this.acquiredTime = acquiredTime;
        }
    }
}
