/*
 * Gson data holder pairing an OpenUserInfo with its list of LiveTagInfo tags.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTags {
    @SerializedName("user")
    public OpenUserInfo user;
    @SerializedName("tags")
    public List<LiveTagInfo> tags;
}
