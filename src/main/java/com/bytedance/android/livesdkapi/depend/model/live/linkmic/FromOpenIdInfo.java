/*
 * Holds one open id string, mapped by Gson from the from_open_id key.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

public class FromOpenIdInfo {
    @SerializedName("from_open_id")
    public String fromOpenId;
}
