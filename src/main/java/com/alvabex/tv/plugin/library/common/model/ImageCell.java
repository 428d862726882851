/*
 * Image cell mapped from JSON: cover and group images, subtitle, activity id and type, immersion
 * info, open and web URLs, and a title.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageCell {
    @SerializedName("cover_list")
    public List<CoverListBean> coverList;
    @SerializedName("image_group")
    public List<CoverListBean> imageGroup;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("activity_id")
    public long activityId;
    @SerializedName("activity_type")
    public String activityType;
    @SerializedName("immersion_info")
    public ImmersionInfo immersionInfo;
    /**
     * log_pb is kept here as a raw string, not parsed into LogPbBean.
     */
    @SerializedName("log_pb")
    public String logPb;
    @SerializedName("open_url")
    public String openUrl;
    @SerializedName("web_url")
    public String webUrl;
    public String title;
}
