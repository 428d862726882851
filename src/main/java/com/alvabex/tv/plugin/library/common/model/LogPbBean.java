/*
 * Holds logging parameters as strings that Gson fills by field name, since no field here has a
 * SerializedName. Callers read and write single values through the getters and setters; some
 * fields have only a getter and some have neither. toJsonObject collects 31 of the fields into an
 * org.json JSONObject through JsonUtils2.buildJsonObject, using keys equal to the field names, so
 * its output matches the incoming JSON names.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.alvabex.utility.JsonUtils2;

import org.json.JSONObject;

public class LogPbBean {
    private String block_name;
    private String block_style;
    private String block_title;
    private String block_id;
    private String cell_type;
    private String category_name;
    private String impr_type;

    /**
     * is_ad_event and is_following are kept as strings, not booleans, and are passed on unchanged
     * by toJsonObject.
     */
    private String is_ad_event;
    private String is_following;
    private String enter_from;
    private String page_id;
    private String author_id;
    private String group_id;
    private String group_source;
    private String impr_id;
    private String album_id;
    private String episode_id;
    /**
     * recommend_type, the parent_* fields, block_title, block_id and list_item_id have getters but
     * no setters in this class.
     */
    private String recommend_type;
    private String parent_group_id;
    private String parent_impr_id;
    private String parent_impr_type;
    /**
     * The paid, external, variety, price, room and episode_type fields have no getters or setters
     * in this class; callers can read them only through toJsonObject.
     */
    private String is_album_paid;
    private String is_episode_paid;
    private String is_external_video;
    private String is_variety_show;
    private String paid_type;
    private String price;
    private String room_id;
    private String episode_type;
    private String is_highlight;
    private String highlight_id;
    private String list_item_id;
    private String correlation_type;

    public void setImpr_type(String impr_type) {
        this.impr_type = impr_type;
    }


    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }


    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getEnter_from() {
        return enter_from;
    }

    /**
     * HotTopic.parseSmallVideoBean2StreamBean sets this to click_category on the log_pb of each
     * stream bean it builds.
     */
    public void setEnter_from(String enter_from) {
        this.enter_from = enter_from;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_source() {
        return group_source;
    }

    public void setGroup_source(String group_source) {
        this.group_source = group_source;
    }

    public String getImpr_id() {
        return impr_id;
    }

    /**
     * HotTopic copies this value into the stream bean's businessModel.requestId.
     */
    public void setImpr_id(String impr_id) {
        this.impr_id = impr_id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getBlock_style() {
        return block_style;
    }

    public String getBlock_name() {
        return block_name;
    }

    public String getCell_type() {
        return cell_type;
    }

    public String getImpr_type() {
        return impr_type;
    }

    public void setBlock_name(String block_name) {
        this.block_name = block_name;
    }

    public void setBlock_style(String block_style) {
        this.block_style = block_style;
    }

    public void setCell_type(String cell_type) {
        this.cell_type = cell_type;
    }

    public void setIs_following(String isFollowing) {
        this.is_following = isFollowing;
    }

    public String getIs_following() {
        return this.is_following;
    }

    public void setIs_ad_event(String is_ad_event) {
        this.is_ad_event = is_ad_event;
    }

    public String getIs_ad_event() {
        return this.is_ad_event;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public String getBlock_title() {
        return block_title;
    }

    public String getBlock_id() {
        return block_id;
    }

    public String getParent_group_id() {
        return parent_group_id;
    }

    public String getParent_impr_id() {
        return parent_impr_id;
    }

    public String getParent_impr_type() {
        return parent_impr_type;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getList_item_id() {
        return list_item_id;
    }

    public String getCorrelation_type() {
        return correlation_type;
    }

    public void setCorrelation_type(String correlation_type) {
        this.correlation_type = correlation_type;
    }

    /**
     * Arguments are alternating key and value pairs, 31 in all, so each key must stay directly
     * before its own value when a field is added or removed. Example: adding a field means
     * inserting its key string and then the field, next to each other.
     */
    public JSONObject toJsonObject() {
        return JsonUtils2.buildJsonObject(
                "author_id", author_id,
                "category_name", category_name,
                "enter_from", enter_from,
                "group_id", group_id,
                "group_source", group_source,
                "impr_id", impr_id,
                "impr_type", impr_type,
                "is_ad_event", is_ad_event,
                "is_following", is_following,
                "album_id", album_id,
                "block_id", block_id,
                "block_name", block_name,
                "block_style", block_style,
                "block_title", block_title,
                "cell_type", cell_type,
                "episode_id", episode_id,
                "episode_type", episode_type,
                "recommend_type", recommend_type,
                "parent_group_id", parent_group_id,
                "parent_impr_id", parent_impr_id,
                "parent_impr_type", parent_impr_type,
                "is_album_paid", is_album_paid,
                "is_episode_paid", is_episode_paid,
                "is_external_video", is_external_video,
                "is_variety_show", is_variety_show,
                "paid_type", paid_type,
                "price", price,
                "page_id", page_id,
                "room_id", room_id,
                "list_item_id", list_item_id,
                "correlation_type", correlation_type
        );
    }
}
