/*
 * Holds a medal table read from JSON through Gson: a title, background images, a list of teams,
 * and one extra team entry under china_info that is kept apart from team_list. Each TeamInfo nests
 * a TeamMedalInfo with medal counts and a gold rank. All three classes are Serializable and only
 * store what they are given; nothing here sorts or ranks teams or computes any count.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class MedalRank implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("bg_image")
    private List<? extends CoverListBean> bgImage;

    @SerializedName("team_list")
    private List<TeamInfo> teamList;

    /**
     * A separate TeamInfo read from the JSON key china_info; nothing here links it to teamList or
     * looks it up there.
     */
    @SerializedName("china_info")
    private TeamInfo chinaInfo;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * The unchecked cast returns the stored list itself, typed as List<CoverListBean>, and copies
     * nothing, so changes made through the returned list reach the stored one.
     */
    public final List<CoverListBean> getBgImage() {
        return (List<CoverListBean>)bgImage;
    }

    public final void setBgImage(List<? extends CoverListBean> bgImage) {
        this.bgImage = bgImage;
    }

    public final List<TeamInfo> getTeamList() {
        return teamList;
    }

    public final void setTeamList(List<TeamInfo> teamList) {
        this.teamList = teamList;
    }

    public final TeamInfo getChinaInfo() {
        return chinaInfo;
    }

    public final void setChinaInfo(TeamInfo chinaInfo) {
        this.chinaInfo = chinaInfo;
    }

    public static final class TeamInfo implements Serializable {
        @SerializedName("team_id")
        private long teamId;

        @SerializedName("cn_name")
        private String cnName;

        @SerializedName("en_name")
        private String enName;

        /**
         * This field has no setter; it is filled when Gson reads team_medal_info and stays null
         * when that key is absent.
         */
        @SerializedName("team_medal_info")
        private TeamMedalInfo teamMedalInfo;


        public final long getTeamId() {
            return teamId;
        }

        public final void setTeamId(long teamId) {
            this.teamId = teamId;
        }

        public final String getCnName() {
            return cnName;
        }

        public final void setCnName(String cnName) {
            this.cnName = cnName;
        }

        public final String getEnName() {
            return enName;
        }

        public final void setEnName(String enName) {
            this.enName = enName;
        }

        public final TeamMedalInfo getTeamMedalInfo() {
            return teamMedalInfo;
        }
    }

    /**
     * Every field is a primitive int, so a key missing from the JSON reads as 0 and cannot be told
     * apart from a real zero.
     */
    public static final class TeamMedalInfo implements Serializable {
        @SerializedName("gold_medal")
        private int goldMedal;

        @SerializedName("silver_medal")
        private int silverMedal;

        @SerializedName("bronze_medal")
        private int bronzeMedal;

        /**
         * getTotalMedal returns this stored value as sent; it is not recomputed from the gold,
         * silver and bronze counts.
         */
        @SerializedName("total_medal")
        private int totalMedal;

        @SerializedName("gold_rank")
        private int goldRank;

        public final int getGoldMedal() {
            return goldMedal;
        }

        public final void setGoldMedal(int goldMedal) {
            this.goldMedal = goldMedal;
        }

        public final int getSilverMedal() {
            return silverMedal;
        }

        public final void setSilverMedal(int silverMedal) {
            this.silverMedal = silverMedal;
        }

        public final int getBronzeMedal() {
            return bronzeMedal;
        }

        public final void setBronzeMedal(int bronzeMedal) {
            this.bronzeMedal = bronzeMedal;
        }

        public final int getTotalMedal() {
            return totalMedal;
        }

        public final void setTotalMedal(int totalMedal) {
            this.totalMedal = totalMedal;
        }

        public final int getGoldRank() {
            return goldRank;
        }

        public final void setGoldRank(int goldRank) {
            this.goldRank = goldRank;
        }
    }
}
