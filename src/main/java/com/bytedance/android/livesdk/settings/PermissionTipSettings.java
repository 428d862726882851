/*
 * Gson-mapped permission tip texts in two series, three plain tips and four allow tips. Each
 * defaults to an empty string rather than null when its key is absent.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class PermissionTipSettings {
    @SerializedName("first_tip")
    private String firstTip = "";
    @SerializedName("second_tip")
    private String secondTip = "";
    @SerializedName("third_tip")
    private String thirdTip = "";
    @SerializedName("allow_first_tip")
    private String allowFirstTip = "";
    @SerializedName("allow_second_tip")
    private String allowSecondTip = "";
    @SerializedName("allow_third_tip")
    private String allowThirdTip = "";
    @SerializedName("allow_fourth_tip")
    private String allowFourthTip = "";
}
