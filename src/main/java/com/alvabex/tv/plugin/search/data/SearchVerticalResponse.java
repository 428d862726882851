/*
 * Generic envelope for a single-type search reply, with the same paging fields as the synthetic
 * response but with data as a flat list of T.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchVerticalResponse<T> {

    @SerializedName("count")
    public int count; //数据的总数
    @SerializedName("data")
    public List<T> data;
    @SerializedName("extra_info")
    public SearchExtraInfoBean extraInfo; //统计耗时信息
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("message")
    public String message;
    @SerializedName("offset")
    public int offset;

    @SerializedName("request_id")
    public String requestId;

    @SerializedName("return_count")
    public int returnCount; //请求返回的数据数量
    @SerializedName("search_id")
    public String searchId;
    public String logId = "";

    /**
     * A separate class from SearchSyntheticResponse's class of the same name, though both hold
     * only server_detail_time.
     */
    public static class SearchExtraInfoBean {
        @SerializedName("server_detail_time")
        public String serverDetailTime;
    }

}
