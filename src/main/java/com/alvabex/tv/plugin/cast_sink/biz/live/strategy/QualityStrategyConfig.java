/*
 * Holds thresholds for downgrading live quality at play start and for downgrading and upgrading it
 * during play, filled from JSON by Gson through the serialized names. Keys missing from the JSON
 * keep the initializer values, because Gson builds the object with the no-argument constructor.
 * There are no setters, so callers can only read the parsed values.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.strategy;

import com.google.gson.annotations.SerializedName;

public final class QualityStrategyConfig {

    @SerializedName("start_play_downgrade_threshold")
    private long startPlayDowngradeThreshold = 1000;

    /**
     * The manual-adjust thresholds are floats, unlike the integral thresholds, and all three
     * default to 30.0.
     */
    @SerializedName("start_play_downgrade_manual_adjust_threshold")
    private float startPlayDowngradeManualAdjustThreshold = 30.0f;

    @SerializedName("start_play_downgrade_compensate_threshold")
    private long startPlayDowngradeCompensateThreshold = 10000;

    /**
     * Downgrade and upgrade use separate stall periods: with the defaults the upgrade period,
     * 300000, is five times the downgrade period, 60000. The downgrade period is an int while the
     * upgrade period is a long, so only the latter accepts values above Integer.MAX_VALUE.
     */
    @SerializedName("playing_downgrade_stall_period_threshold")
    private int playingDowngradeStallPeriodThreshold = 60000;

    @SerializedName("playing_downgrade_stall_number_threshold")
    private int playingDowngradeStallNumberThreshold = 2;

    @SerializedName("playing_downgrade_single_stall_duration")
    private int playingDowngradeSingleStallDuration = 1000;

    @SerializedName("playing_downgrade_manual_adjust_threshold")
    private float playingDowngradeManualAdjustThreshold = 30.0f;

    @SerializedName("playing_upgrade_manual_adjust_threshold")
    private float playingUpgradeManualAdjustThreshold = 30.0f;

    @SerializedName("playing_upgrade_stall_period_threshold")
    private long playingUpgradeStallPeriodThreshold = 300000;

    @SerializedName("playing_upgrade_stall_total_duration_threshold")
    private int playingUpgradeStallTotalDurationThreshold = 1000;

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
