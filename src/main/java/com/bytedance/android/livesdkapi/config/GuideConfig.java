/*
 * Gson-mapped guide switch, off by default, and an icon URL string.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

public class GuideConfig {

    @SerializedName("enable_guide")
    private boolean enableGuide = false;
    @SerializedName("icon_url")
    private String iconUrl = "";
}
