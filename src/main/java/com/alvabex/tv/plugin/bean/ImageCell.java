/*
 * Holds one image cell read from JSON; each annotated field takes the snake_case key named in its
 * annotation, while title uses its own name as the key.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageCell {
    @SerializedName("sub_title")
    public String subTitle;

    public String title;
    @SerializedName("immersion_info")
    public ImmersionInfo immersionInfo;
    /**
     * imageGroup and coverList share the CoverListBean element type but are filled from separate
     * keys.
     */
    @SerializedName("image_group")
    public List<CoverListBean> imageGroup;
    @SerializedName("activity_type")
    public String activityType;
    @SerializedName("activity_id")
    public long activityId;
    @SerializedName("web_url")
    public String webUrl;
    @SerializedName("open_url")
    public String openUrl;
    @SerializedName("cover_list")
    public List<CoverListBean> coverList;
    @SerializedName("log_pb")
    public String logPb;
}
