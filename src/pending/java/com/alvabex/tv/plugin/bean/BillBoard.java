/*
 * Holds one billboard: its id, names, hot topic list and an optional top topic. processTopTopic
 * wraps the top topic in a HotTopic, puts it at the front of the list and stamps it with the
 * billboard's id and names.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.TopTopic;

import java.util.List;

public class BillBoard {

    long billboard_id;
    String billboard_name;
    String billboard_short_name;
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
     * Each call builds and inserts a new HotTopic, so two calls leave two top entries at the
     * front.
     */
    public void processTopTopic() {
        if (top_view_hot == null) {
            return;
        }
        HotTopic topHotTopic = new HotTopic(top_view_hot);
        // With a null list the topic is built and stamped but kept nowhere; a fixed-size list
        // would make add(0, ...) throw.
        if (hot_info_list != null) {
            hot_info_list.add(0, topHotTopic);
        }
        // The list entry shows these values too, because it is the same object.
        topHotTopic.setBillboard_short_name(billboard_short_name);
        topHotTopic.setBillboard_id(billboard_id);
        topHotTopic.setBillboard_name(billboard_name);
    }
}
