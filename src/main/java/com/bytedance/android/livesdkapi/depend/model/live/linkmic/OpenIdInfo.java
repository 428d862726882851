/*
 * Holds a single open id string, mapped by Gson from the open_id key.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class OpenIdInfo {
    @SerializedName("open_id")
    public String openId;
}
