package com.bytedance.android.live.base.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * A user's follower and following counts and whether the viewer follows them.
 */
public class FollowInfo {
    @SerializedName("follower_count")
    public long followerCount;
    @SerializedName("following_count")
    public long followingCount;
    @SerializedName("follow_status")
    public long followStatus;
}
