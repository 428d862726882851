/*
 * Carries one short-video cell as parsed by Gson and passed around with Java serialization.
 * Annotated fields take their JSON keys from @SerializedName, so content is read from raw_data and
 * coverList from imageUrl. streamBean is attached at runtime through its setter and belongs to
 * neither serialized form. Both cover lists accept a list of any CoverListBean subtype and are
 * handed back typed as List<CoverListBean>.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BaseShortSmallVideoCell implements Serializable {
    @SerializedName("raw_data")
    private String content;
    /**
     * title and openUrl carry no annotation, so Gson matches them by field name under its naming
     * policy.
     */
    private String title; // 名称
    private String openUrl;

    @SerializedName("sub_title")
    private String subtitle;//副标题
    @SerializedName("imageUrl")
    private List<? extends CoverListBean> coverList;
    @SerializedName("immersion_info")
    private ImmersionInfo immersionInfo;

    @SerializedName("log_pb")
    private String logPb;

    /**
     * transient keeps this out of Java serialization and, by default, out of Gson, so it is null
     * after either kind of parsing until setStreamBean is called.
     */
    private transient StreamBean streamBean;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getOpenUrl() {
        return this.openUrl;
    }

    public final void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself through an unchecked cast; no copy is made, so changes made
     * by the caller show in this cell.
     */
    public List<CoverListBean> getCoverList() {
        return (List<CoverListBean>) coverList;
    }

    public void setCoverList(List<? extends CoverListBean> coverList) {
        this.coverList = coverList;
    }

    public final String getLogPb() {
        return this.logPb;
    }

    public final void setLogPb(String logPb) {
        this.logPb = logPb;
    }

    public final ImmersionInfo getImmersionInfo() {
        return this.immersionInfo;
    }

    public final void setImmersionInfo(ImmersionInfo immersionInfo) {
        this.immersionInfo = immersionInfo;
    }

    public final StreamBean getStreamBean() {
        return this.streamBean;
    }

    public final void setStreamBean(StreamBean streamBean) {
        this.streamBean = streamBean;
    }

    @SerializedName("image_group")
    private List<? extends CoverListBean> imageGroup;

    public final List<CoverListBean> getImageGroup() {
        return (List<CoverListBean>) imageGroup;
    }

    public final void setImageGroup(List<? extends CoverListBean> imageGroup) {
        this.imageGroup = imageGroup;
    }
}
