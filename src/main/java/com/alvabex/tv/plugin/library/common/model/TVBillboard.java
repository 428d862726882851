/*
 * Serializable billboard model mapped by Gson: a title, a billboard title, a title image, an id
 * and a list of hot topics. The list is declared as a wildcard of HotTopic subtypes, so setHotList
 * accepts a list of any subtype.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class TVBillboard implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("billboard_title")
    private String billboardTitle;
    @SerializedName("title_image")
    private CoverListBean titleImage;

    @SerializedName("billboard_id")
    private long billboardId;
    @SerializedName("hot_list")
    private List<? extends HotTopic> hotList;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getBillboardTitle() {
        return billboardTitle;
    }

    public final void setBillboardTitle(String billboardTitle) {
        this.billboardTitle = billboardTitle;
    }

    public final CoverListBean getTitleImage() {
        return titleImage;
    }

    public final void setTitleImage(CoverListBean titleImage) {
        this.titleImage = titleImage;
    }

    public final long getBillboardId() {
        return billboardId;
    }

    public final void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    public final List<HotTopic> getHotList() {
        // Unchecked cast that returns the same list object, not a copy; callers should only read
        // from it, because adding a plain HotTopic could put the wrong element type into a list
        // created for a subtype.
        return (List) this.hotList;
    }

    public final void setHotList(List<? extends HotTopic> hotList) {
        this.hotList = hotList;
    }
}
