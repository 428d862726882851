/*
 * Gson-mapped switch, on by default, plus a duration that defaults to 15 * 1000 = 15000.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

public class AliveConfig {
    @SerializedName("enable")
    public boolean enabled = true;

    @SerializedName("alive_duration")
    public long aliveDuration = 15 * 1000;
}
