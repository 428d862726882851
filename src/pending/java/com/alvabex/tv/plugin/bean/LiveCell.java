/*
 * A live cell whose cover list comes from the cover_list key, plus a transient LiveBean that Gson
 * skips and only the setter fills.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class LiveCell extends BaseShortSmallVideoCell {
    private transient LiveBean liveBean;
    @SerializedName("cover_list")
    private List<? extends CoverListBean> coverList;

    @Override
    public List<CoverListBean> getCoverList() {
        // Unchecked cast from the wildcard list: a list of a CoverListBean subtype is returned
        // under the base element type.
        return (List<CoverListBean>)coverList;
    }

    @Override
    public void setCoverList(List<? extends CoverListBean> value) {
        coverList = value;
    }

    public final LiveBean getLiveBean() {
        return liveBean;
    }

    public final void setLiveBean(LiveBean value) {
        liveBean = value;
    }
}
