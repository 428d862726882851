/*
 * User profile fields mapped to JSON keys. The four strings start empty rather than null, while
 * avatar stays null until it is set.
 */
package com.bytedance.android.live.base.model.user2;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("open_id")
    public String openId = "";
    @SerializedName("union_id")
    public String unionId = "";
    @SerializedName("scheduled_text")
    public String scheduledText = "";
    @SerializedName("nickname")
    public String nickname = "";
    @SerializedName("avatar")
    public ImageModel avatar;
}
