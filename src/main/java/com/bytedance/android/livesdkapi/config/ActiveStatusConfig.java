/*
 * Gson-mapped pair of counters that default to 3 and 7 when the JSON omits them.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

public class ActiveStatusConfig {

    @SerializedName("remain_time_to_inactive")
    private int remainTimeToInactive = 3;

    @SerializedName("remain_to_active")
    private int remainToActive = 7;
}
