/*
 * Short-video search result bound by Gson: title, counts and times, uploader, ids, images, play
 * tokens and play info, detail info, label and like state.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.model.VideoDetailInfoBean;

import java.util.List;

public class SearchShortVideoBean extends ResultItem {
    @SerializedName("title")
    public String title;
    /**
     * Counts and times are longs, but publishTime further down is an int.
     */
    @SerializedName("digg_count")
    public long diggCount;
    @SerializedName("behot_time")
    public long behotTime;
    @SerializedName("user_info")
    public UserInfoBean userInfo;
    @SerializedName("group_id")
    public long groupId;
    @SerializedName("video_duration")
    public long videoDuration;
    @SerializedName("middle_image")
    public ImageListBean middleImageBean;
    /**
     * An int here, while user_digg below is a boolean; SearchSmallVideoBean binds that same key to
     * an int.
     */
    @SerializedName("ban_digg")
    public int banDigg;

    @SerializedName("group_source")
    public int groupSource;
    @SerializedName("video_id")
    public String videoId;
    @SerializedName("publish_time")
    public int publishTime;
    @SerializedName("log_pb")
    public LogPbBean logPb;
    @SerializedName("thumb_image_list")
    public List<ImageListBean> thumbImageList;
    @SerializedName("large_image_list")
    public List<ImageListBean> largeImageList;
    @SerializedName("play_auth_token")
    public String playAuthToken;
    @SerializedName("play_biz_token")
    public String playBizToken;
    /**
     * Kept as a String, so any play data inside it is not parsed into a bean here.
     */
    @SerializedName("video_play_info")
    public String videoPlayInfo;
    @SerializedName("video_detail_info")
    public VideoDetailInfoBean videoDetailInfo;
    @SerializedName("label")
    public String videoLabel;
    @SerializedName("video_user_like")
    public int videoUserLike;
    /**
     * Read from video_proportion_article, whereas SearchSmallVideoBean reads its proportion from a
     * key named proportion.
     */
    @SerializedName("video_proportion_article")
    public double proportion;
    @SerializedName("user_digg")
    public boolean userDigg;

}
