/*
 * A small-video cell that adds a group id and its own cover list, bound to cover_list. It
 * overrides the base class cover accessors so that they use this field.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SmallVideoCell extends BaseShortSmallVideoCell {

    /**
     * Has no setter; it is filled from the JSON key group_id.
     */
    @SerializedName("group_id")
    private long groupId;

    @SerializedName("cover_list")
    private List<? extends CoverListBean> coverList;

    public final long getGroupId() {
        return this.groupId;
    }

    @Override // com.alvabex.tv.plugin.library.common.model.BaseShortSmallVideoCell
    public List<CoverListBean> getCoverList() {
        return (List<CoverListBean>)this.coverList;
    }

    @Override
    public void setCoverList(List<? extends CoverListBean> coverList) {
        this.coverList = coverList;
    }
}
