package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Gson settings holder; the constructor values are the defaults for absent keys.
 */
public final class MessageFilterConfig {
    public MessageFilterConfig() {
        this.showMaxSize = 100;
        this.freqLimitHotRoom = 10000;
        this.freqLimitUnhotRoom = 3000;
        // The period is a long while the count is an int; keep these types when editing or
        // deserializing.
        this.duplicatedCheckPeriod = 10000L;
        this.duplicatedCheckCount = 3;
    }

    @SerializedName("show_max_size")
    private int showMaxSize;

    @SerializedName("freq_limit_hot_room")
    private int freqLimitHotRoom;

    @SerializedName("freq_limit_unhot_room")
    private int freqLimitUnhotRoom;

    @SerializedName("duplicated_check_period")
    private long duplicatedCheckPeriod;

    @SerializedName("duplicated_check_count")
    private int duplicatedCheckCount;
}
