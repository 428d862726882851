/*
 * Author result bound by Gson: name, description, avatar, follower count, follow flag, user id and
 * logging payload.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;

public class SearchAuthorBean extends ResultItem {
    @SerializedName("name")
    public String name;
    @SerializedName("avatar_url")
    public String avatarUrl;
    @SerializedName("description")
    public String description;
    /**
     * A long, so follower counts past the int range are held exactly.
     */
    @SerializedName("followers_count")
    public long followersCount;
    @SerializedName("follow")
    public boolean follow;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("log_pb")
    public LogPbBean logPb;
}
