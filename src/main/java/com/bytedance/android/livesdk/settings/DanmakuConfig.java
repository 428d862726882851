/*
 * Gson-mapped settings with two private integers, a speed defaulting to 320 and a maximum count
 * defaulting to 5.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class DanmakuConfig {

    public DanmakuConfig() {
        this.danmakuSpeed = 320;
        this.giftDanmakuMaxCount = 5;
    }

    @SerializedName("danmaku_speed")
    private int danmakuSpeed;

    @SerializedName("gift_danmaku_max_count")
    private int giftDanmakuMaxCount;
}
