/*
 * Same shape as SingleAuthorShortCardBean, except that video_list is bound to SearchSmallVideoBean
 * items.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingleAuthorSmallCardBean extends ResultItem {
    @SerializedName("type_code")
    public int typeCode;
    @SerializedName("user_info")
    public SearchAuthorBean userInfo;
    @SerializedName("video_count")
    public int videoCount;
    @SerializedName("video_list")
    public List<SearchSmallVideoBean> smallVideoList;
}
