/*
 * Plain holder for a top view id, its name and a list of StreamJson.DataBean videos, with
 * accessors named exactly after the snake_case fields. The video list is stored and returned by
 * reference, so changes through either side are shared.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;

import java.util.List;

public class TopTopic {
    private long top_view_id;
    private String top_view_name;
    private List<StreamJson.DataBean> video_list;

    public long getTop_view_id() {
        return top_view_id;
    }

    public void setTop_view_id(long top_view_id) {
        this.top_view_id = top_view_id;
    }

    public String getTop_view_name() {
        return top_view_name;
    }

    public void setTop_view_name(String top_view_name) {
        this.top_view_name = top_view_name;
    }

    public List<StreamJson.DataBean> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<StreamJson.DataBean> video_list) {
        this.video_list = video_list;
    }

}
