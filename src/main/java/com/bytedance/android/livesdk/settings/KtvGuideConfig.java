/*
 * Gson-mapped settings holding one private guide text, with a default kept when the key is absent.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class KtvGuideConfig {

    public KtvGuideConfig() {
        this.liveKtvGuideText = "点歌让直播间high起来吧！";
    }

    @SerializedName("live_ktv_guide_text")
    private String liveKtvGuideText;
}
