/*
 * Live cell whose cover list comes from JSON cover_list, with a LiveBean attached by code rather
 * than by JSON.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class LiveCell extends BaseShortSmallVideoCell {
    @SerializedName("cover_list")
    private List<? extends CoverListBean> coverList;

    /**
     * Transient, so Gson skips it and it must be set through setLiveBean after parsing.
     */
    private transient LiveBean liveBean;

    @Override
    public List<CoverListBean> getCoverList() {
        return (List<CoverListBean>) coverList;
    }

    @Override
    public void setCoverList(List<? extends CoverListBean> list) {
        coverList = list;
    }

    public final LiveBean getLiveBean() {
        return liveBean;
    }

    public final void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }
}
