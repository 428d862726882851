/*
 * Gson-mapped task timing with totalTime 60, delayTime 3 and enableType 1, which equals TYPE_ONE.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

public class TaskConfig {

    /**
     * Gson skips static fields by default, so these type codes are never read from JSON.
     */
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;

    @SerializedName("total_time")
    public int totalTime = 60;

    @SerializedName("delay_time")
    public int delayTime = 3;

    @SerializedName("enable_type")
    public int enableType = 1;
}
