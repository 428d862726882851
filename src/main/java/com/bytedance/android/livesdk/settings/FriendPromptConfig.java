/*
 * Gson-mapped settings with three prompt texts, a maximum count of 5 and a long time limit of
 * 5000, all private and kept when the JSON omits them. The three prompt defaults begin with a
 * measure word and carry no number of their own.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class FriendPromptConfig {

    public FriendPromptConfig() {
        this.onlineFriendPrompt = "位在线好友等待与你互动";
        this.livingFriendPrompt = "位在播好友等待与你互动";
        this.onlineFansPrompt = "位在线粉丝可立即看到你的直播喔";
        this.maxShowCount = 5;
        this.maxShowTime = 5000L;
    }

    @SerializedName("online_friend_prompt")
    private String onlineFriendPrompt;

    @SerializedName("living_friend_prompt")
    private String livingFriendPrompt;

    @SerializedName("online_fans_prompt")
    private String onlineFansPrompt;

    @SerializedName("max_show_count")
    private int maxShowCount;

    @SerializedName("max_show_time")
    private long maxShowTime;
}
