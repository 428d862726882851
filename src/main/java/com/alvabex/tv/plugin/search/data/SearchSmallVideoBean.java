/*
 * Small-video search result bound by Gson, close to SearchShortVideoBean but adding action
 * control, a watch count, a gauss image list and a repin flag, and lacking the play tokens and
 * detail info.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.ActionControl;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;

import java.util.List;

public class SearchSmallVideoBean extends ResultItem {
    @SerializedName("title")
    public String videoTitle;
    @SerializedName("digg_count")
    public long diggCount;
    @SerializedName("behot_time")
    public long behotTime;
    @SerializedName("user_info")
    public UserInfoBean userInfo;
    @SerializedName("group_id")
    public long groupId;
    @SerializedName("action_control")
    public ActionControl actionControl;

    @SerializedName("publish_time")
    public int publishTime;
    @SerializedName("video_duration")
    public long videoDuration;
    @SerializedName("middle_image")
    public ImageListBean middleImageBean;
    /**
     * An int here, while SearchShortVideoBean binds the same key to a boolean.
     */
    @SerializedName("user_digg")
    public int userDigg;
    @SerializedName("group_source")
    public int groupSource;
    @SerializedName("video_id")
    public String videoId;
    /**
     * The watch count is a String, unlike the long diggCount above.
     */
    @SerializedName("video_watch_count")
    public String videoWatchCount;
    @SerializedName("log_pb")
    public LogPbBean logPb;
    @SerializedName("thumb_image_list")
    public List<ImageListBean> thumbImageList;
    @SerializedName("large_image_list")
    public List<ImageListBean> largeImageList;
    /**
     * A third image list beside the thumb and large ones; all three hold ImageListBean items.
     */
    @SerializedName("gauss_image_list")
    public List<ImageListBean> gaussImageList;
    @SerializedName("video_play_info")
    public String videoPlayInfo;
    @SerializedName("label")
    public String videoLabel;
    /**
     * Bound to the key proportion; this double stays 0.0 when the key is absent.
     */
    @SerializedName("proportion")
    public double proportion;
    @SerializedName("user_repin")
    public int userRepin;
}
