/*
 * Card pairing one author, held as a SearchAuthorBean, with a video count and a list of short
 * videos.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingleAuthorShortCardBean extends ResultItem {
    @SerializedName("type_code")
    public int typeCode;
    @SerializedName("user_info")
    public SearchAuthorBean userInfo;
    @SerializedName("video_count")
    public int videoCount;
    @SerializedName("video_list")
    public List<SearchShortVideoBean> shortVideoList;
}
