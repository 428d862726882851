/*
 * Generic paged card; the item type T comes from the type the caller deserializes with.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoadableCardBean<T> extends ResultItem {
    /**
     * Boxed Boolean, so it may be null rather than false.
     */
    @SerializedName("has_more")
    public Boolean hasMore;
    @SerializedName("type_code")
    public int typeCode;
    @SerializedName("content_count")
    public int dataCount;
    @SerializedName("content_list")
    public List<T> dataList;
}
