/*
 * Gson-mapped title and body for an expiry tip. The no-arg constructor assigns the defaults, and
 * Gson then replaces whichever keys the JSON supplies.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class ExpiryTipSettings {
    @SerializedName("tip_title")
    private final String tipTitle;
    @SerializedName("tip_content")
    private final String tipContent;

    public ExpiryTipSettings() {
        tipTitle = "权限即将到期";
        tipContent = "第三方推流模式将在近期关闭，请尽快切换至官方直播伴侣开播。";
    }
}
