package com.alvabex.tv.plugin.library.common.model.resp;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

/**
 * One page of an author's videos. tv_load_more is 1 when the list may load further pages.
 */
public class AuthorVideoListJson {
    @SerializedName("has_more")
    private boolean has_more;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<StreamBean> data;
    @SerializedName("tv_load_more")
    private int tvLoadMore;
    /** The author's total video count. */
    @SerializedName("total_number")
    private int total_number;

    public boolean isHas_more() {
        return has_more;
    }

    public String getMessage() {
        return message;
    }

    public List<StreamBean> getData() {
        return data;
    }

    public int getTotal_number() {
        return total_number;
    }

    public int getTvLoadMore() {
        return tvLoadMore;
    }
}
