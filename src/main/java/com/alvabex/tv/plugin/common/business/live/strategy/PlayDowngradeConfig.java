/*
 * Holds thresholds used to lower or raise playback quality, exposed only through getters. Gson
 * fills each field from the JSON key named in its SerializedName annotation. Because the class has
 * an implicit no-argument constructor, any key absent from the JSON keeps its field initializer
 * default. No setters exist, so the values stay fixed after deserialization.
 */
package com.alvabex.tv.plugin.common.business.live.strategy;

import com.google.gson.annotations.SerializedName;

public final class PlayDowngradeConfig {
    @SerializedName("start_play_downgrade_threshold")
    private long startPlayDowngradeThreshold = 1000;
    @SerializedName("start_play_downgrade_manual_adjust_threshold")
    private float startPlayDowngradeManualAdjustThreshold = 30;
    @SerializedName("start_play_downgrade_compensate_threshold")
    private long startPlayDowngradeCompensateThreshold = 10 * 1000;
    @SerializedName("playing_downgrade_stall_period_threshold")
    private int playingDowngradeStallPeriodThreshold = 60 * 1000;
    @SerializedName("playing_downgrade_stall_number_threshold")
    private int playingDowngradeStallNumberThreshold = 2;
    @SerializedName("playing_downgrade_single_stall_duration")
    private int playingDowngradeSingleStallDuration = 1000;
    @SerializedName("playing_downgrade_manual_adjust_threshold")
    private float playingDowngradeManualAdjustThreshold = 30;
    @SerializedName("playing_upgrade_manual_adjust_threshold")
    private float playingUpgradeManualAdjustThreshold = 30;
    @SerializedName("playing_upgrade_stall_period_threshold")
    private long playingUpgradeStallPeriodThreshold = 5 * 60 * 1000;
    @SerializedName("playing_upgrade_stall_total_duration_threshold")
    private int playingUpgradeStallTotalDurationThreshold = 1000;

    /**
     * Each getter is final and returns its field unchanged.
     */
    public final long getStartPlayDowngradeThreshold() {
        return startPlayDowngradeThreshold;
    }

    public final float getStartPlayDowngradeManualAdjustThreshold() {
        return startPlayDowngradeManualAdjustThreshold;
    }

    public final long getStartPlayDowngradeCompensateThreshold() {
        return startPlayDowngradeCompensateThreshold;
    }

    public final int getPlayingDowngradeStallPeriodThreshold() {
        return playingDowngradeStallPeriodThreshold;
    }

    public final int getPlayingDowngradeStallNumberThreshold() {
        return playingDowngradeStallNumberThreshold;
    }

    public final int getPlayingDowngradeSingleStallDuration() {
        return playingDowngradeSingleStallDuration;
    }

    public final float getPlayingDowngradeManualAdjustThreshold() {
        return playingDowngradeManualAdjustThreshold;
    }

    public final float getPlayingUpgradeManualAdjustThreshold() {
        return playingUpgradeManualAdjustThreshold;
    }

    public final long getPlayingUpgradeStallPeriodThreshold() {
        return playingUpgradeStallPeriodThreshold;
    }

    public final int getPlayingUpgradeStallTotalDurationThreshold() {
        return playingUpgradeStallTotalDurationThreshold;
    }
}
