/*
 * Card of several short videos, read from content_list as wrapped items.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MultiShortVideoCardBean extends ResultItem {
    @SerializedName("type_code")
    public int typeCode;
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("content_count")
    public int videoCount;
    @SerializedName("content_list")
    public List<SearchRecShortBean> recVideoList;

    /**
     * Unannotated, and typed as unwrapped SearchShortVideoBean items, unlike recVideoList.
     */
    public ArrayList<SearchShortVideoBean> shortVideoList;
}
