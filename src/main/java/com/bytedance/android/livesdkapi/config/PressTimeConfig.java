package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped timings that default to 300 for the long-press tip and 600 for the record popup.
 */
public class PressTimeConfig {
    @SerializedName("long_press_tip_time")
    public int longPressTipTime = 300;

    @SerializedName("record_popup_time")
    public int recordPopupTime = 600;
}
