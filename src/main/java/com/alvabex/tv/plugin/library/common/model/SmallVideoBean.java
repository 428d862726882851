/*
 * Holds one small-video item: ids, timestamps, image lists, a nested video detail, the user,
 * action counters, log data and hot info, each behind a plain getter and setter. Only
 * video_hot_info has an @SerializedName, which binds it to the JSON key hot_info. The other fields
 * carry no annotation, so under Gson's default naming their keys are the field names as written.
 * Nothing here is derived, checked or initialized, so every reference field is null and every
 * number is 0 until it is set.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmallVideoBean {
    private int biz_id;
    private int cell_type;
    /**
     * create_time is an int while group_id, item_id and aweme_id are long, so create_time holds at
     * most 2147483647 and cannot take a larger JSON number.
     */
    private int create_time;
    private long group_id;
    private int group_source;
    /**
     * StreamActionBean registers itself with ModelMappingCenter in its constructor, so each action
     * object created while this bean is read is registered as well.
     */
    private StreamActionBean action;
    private ActionControl action_control;
    private long aweme_id;
    /**
     * Four image lists sit side by side; no getter chooses between them or falls back from one
     * list to another.
     */
    private List<ImageListBean> first_frame_image_list;
    private List<ImageListBean> gauss_image_list;
    private long item_id;
    private List<ImageListBean> large_image_list;
    private LogPbBean log_pb;
    private List<ImageListBean> thumb_image_list;
    private String title;
    private VideoDetailBean video;
    /**
     * The JSON key is hot_info although the field is named video_hot_info; StreamBean binds the
     * same key to a field of the same name.
     */
    @SerializedName("hot_info")
    private HotTopic video_hot_info;
    private SmallVideoUserInfoBean user;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getGroup_source() {
        return group_source;
    }

    public void setGroup_source(int group_source) {
        this.group_source = group_source;
    }

    public int getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(int biz_id) {
        this.biz_id = biz_id;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public long getAweme_id() {
        return aweme_id;
    }

    public void setAweme_id(long aweme_id) {
        this.aweme_id = aweme_id;
    }

    public VideoDetailBean getVideo() {
        return video;
    }

    public void setVideo(VideoDetailBean video) {
        this.video = video;
    }

    public SmallVideoUserInfoBean getUser() {
        return user;
    }

    public void setUser(SmallVideoUserInfoBean user) {
        this.user = user;
    }

    public List<ImageListBean> getThumb_image_list() {
        return thumb_image_list;
    }

    public void setThumb_image_list(List<ImageListBean> thumb_image_list) {
        this.thumb_image_list = thumb_image_list;
    }

    public List<ImageListBean> getLarge_image_list() {
        return large_image_list;
    }

    public void setLarge_image_list(List<ImageListBean> large_image_list) {
        this.large_image_list = large_image_list;
    }

    public List<ImageListBean> getFirst_frame_image_list() {
        return first_frame_image_list;
    }

    public void setFirst_frame_image_list(List<ImageListBean> first_frame_image_list) {
        this.first_frame_image_list = first_frame_image_list;
    }

    public List<ImageListBean> getGauss_image_list() {
        return gauss_image_list;
    }

    public void setGauss_image_list(List<ImageListBean> gauss_image_list) {
        this.gauss_image_list = gauss_image_list;
    }

    public int getCell_type() {
        return cell_type;
    }

    public void setCell_type(int cell_type) {
        this.cell_type = cell_type;
    }

    public LogPbBean getLog_pb() {
        return log_pb;
    }

    public void setLog_pb(LogPbBean log_pb) {
        this.log_pb = log_pb;
    }

    public StreamActionBean getAction() {
        return action;
    }

    public void setAction(StreamActionBean action) {
        this.action = action;
    }

    public HotTopic getVideo_hot_info() {
        return video_hot_info;
    }

    public void setVideo_hot_info(HotTopic hot_info) {
        this.video_hot_info = hot_info;
    }

    /**
     * The getter that pairs with this setter is named getActionControl, not getAction_control.
     */
    public void setAction_control(ActionControl action_control) {
        this.action_control = action_control;
    }

    public ActionControl getActionControl(){
        return action_control;
    }
}
