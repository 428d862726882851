/*
 * Billboard model holding its name, short name, id, a list of hot topics and one top topic;
 * processTopTopic turns the top topic into a HotTopic at the head of the list.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.List;

public class BillBoard {

    String billboard_name;

    String billboard_short_name;

    long billboard_id;

    List<HotTopic> hot_info_list;

    TopTopic top_view_hot;

    public String getBillboard_name() {
        return billboard_name;
    }

    public void setBillboard_name(String billboard_name) {
        this.billboard_name = billboard_name;
    }


    public long getBillboard_id() {
        return billboard_id;
    }

    public void setBillboard_id(long billboard_id) {
        this.billboard_id = billboard_id;
    }

    public List<HotTopic> getHot_info_list() {
        return hot_info_list;
    }

    public void setHot_info_list(List<HotTopic> hot_info_list) {
        this.hot_info_list = hot_info_list;
    }

    public TopTopic getTop_view_hot() {
        return top_view_hot;
    }

    public void setTop_view_hot(TopTopic top_view_hot) {
        this.top_view_hot = top_view_hot;
    }

    public String getBillboard_short_name() {
        return billboard_short_name;
    }

    public void setBillboard_short_name(String billboard_short_name) {
        this.billboard_short_name = billboard_short_name;
    }

    /**
     * Does nothing without a top topic. Each call inserts a new HotTopic at index 0, so calling
     * twice yields two copies; with a null list the topic is built but not kept. The billboard
     * fields are set after insertion, which still reaches the list entry because it is the same
     * object.
     */
    public void processTopTopic() {
        if (top_view_hot == null) {
            return;
        }
        HotTopic hotTopic = new HotTopic(top_view_hot);
        if (hot_info_list != null) {
            hot_info_list.add(0, hotTopic);
        }
        hotTopic.setBillboard_short_name(billboard_short_name);
        hotTopic.setBillboard_id(billboard_id);
        hotTopic.setBillboard_name(billboard_name);
    }
}
