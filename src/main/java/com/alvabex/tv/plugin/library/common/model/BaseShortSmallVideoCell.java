/*
 * Serializable model for a short or small video cell, mapped from JSON through Gson annotations,
 * holding text, cover images, log data and immersion info, plus a StreamBean that exists only at
 * runtime.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BaseShortSmallVideoCell implements Serializable {

    /**
     * content is read from the JSON key raw_data, so the Java name does not match the wire name.
     */
    @SerializedName("raw_data")
    private String content;
    private String title;
    /**
     * title and openUrl carry no annotation, so under default naming Gson reads them by these
     * field names.
     */
    private String openUrl;
    @SerializedName("sub_title")
    private String subtitle;
    @SerializedName("log_pb")
    private String logPb;
    @SerializedName("imageUrl")
    private List<? extends CoverListBean> coverList;
    @SerializedName("image_group")
    private List<? extends CoverListBean> imageGroup;
    @SerializedName("immersion_info")
    private ImmersionInfo immersionInfo;
    /**
     * transient keeps streamBean out of both Java serialization and Gson, so it must be set again
     * after the cell is restored or parsed.
     */
    private transient StreamBean streamBean;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getOpenUrl() {
        return openUrl;
    }

    public final void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * The unchecked cast lets callers read entries as CoverListBean; the list may actually hold a
     * subtype, so treat it as read-only.
     */
    public List<CoverListBean> getCoverList() {
        return (List<CoverListBean>) this.coverList;
    }

    public void setCoverList(List<? extends CoverListBean> coverList) {
        this.coverList = coverList;
    }

    public final String getLogPb() {
        return logPb;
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

    public final List<CoverListBean> getImageGroup() {
        return (List<CoverListBean>) this.imageGroup;
    }

    public final void setImageGroup(List<? extends CoverListBean> imageGroup) {
        this.imageGroup = imageGroup;
    }
}
