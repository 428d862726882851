/*
 * Holds a video's dimensions, id, several tokens, duration, a model JSON string and a list of
 * encoded variants. It is filled through setters or by parseFromPb, which copies fields from a
 * LabelConstants.VideoInfoPb in one step.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;

import java.util.List;

public class VideoInfoBean {

    private long width;
    private long height;
    private String vid;
    private List<EncodedVideoInfoListBean> encoded_video_info_list;
    private String auth_token;
    private String play_auth_token;
    private String key_token;
    private String business_token;
    private double duration;
    private String video_model_json;

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setKey_token(String key_token) {
        this.key_token = key_token;
    }

    public String getKey_token() {
        return key_token;
    }

    public String getVideo_model_json() {
        return video_model_json;
    }

    public void setVideo_model_json(String video_model_json) {
        this.video_model_json = video_model_json;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getBusiness_token() {
        return business_token;
    }

    public void setBusiness_token(String business_token) {
        this.business_token = business_token;
    }

    public String getPlay_auth_token() {
        return play_auth_token;
    }

    public void setPlay_auth_token(String play_auth_token) {
        this.play_auth_token = play_auth_token;
    }

    public List<EncodedVideoInfoListBean> getEncoded_video_info_list() {
        return encoded_video_info_list;
    }

    public void setEncoded_video_info_list(List<EncodedVideoInfoListBean> encoded_video_info_list) {
        this.encoded_video_info_list = encoded_video_info_list;
    }

    /**
     * Does nothing for null input. Otherwise it overwrites eight fields from info, while
     * play_auth_token and encoded_video_info_list are left alone and keep any earlier values.
     */
    public void parseFromPb(final LabelConstants.VideoInfoPb info) {
        if (info == null) {
            return;
        }

        // Each assignment replaces the current value even when info holds null or zero there, so
        // an info with only some fields set clears earlier data in the rest.
        this.width = info.width;
        this.height = info.height;
        this.vid = info.vid;
        this.auth_token = info.auth_token;
        this.key_token = info.key_token;
        this.duration = info.duration;
        this.business_token = info.business_token;
        this.video_model_json = info.video_model_json;
    }
}
