/*
 * Gson-mapped timing pair that defaults to a total of 60 and a delay of 3.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

public class TimeConfig {

    @SerializedName("total_time")
    public int totalTime = 60;

    @SerializedName("delay_time")
    public int delayTime = 3;
}
