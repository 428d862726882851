/*
 * Carries a from open id and a to open id with a map of string keys to string values under
 * update_info, filled by Gson from JSON.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LinkUpdateInfo {
    @SerializedName("from_open_id")
    public String fromOpenId;
    @SerializedName("to_open_id")
    public String toOpenId;
    @SerializedName("update_info")
    public Map<String, String> updateInfo;
}
