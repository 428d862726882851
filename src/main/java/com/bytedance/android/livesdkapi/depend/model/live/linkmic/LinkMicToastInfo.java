/*
 * Holds a link-mic id string, an open id and a toast message text, mapped by Gson from JSON keys.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class LinkMicToastInfo {
    @SerializedName("linkmic_id_str")
    public String linkmicIdStr;
    @SerializedName("open_id")
    public String openId;
    @SerializedName("toast_msg")
    public String toastMsg;
}
