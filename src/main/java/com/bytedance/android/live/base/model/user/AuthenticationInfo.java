package com.bytedance.android.live.base.model.user;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

/**
 * A user's verification: the text shown for it and its badge.
 */
public class AuthenticationInfo implements com.bytedance.android.live.base.model.AuthenticationInfo {
    @SerializedName("message")
    public String message;
    @SerializedName("icon")
    public ImageModel icon;
}
