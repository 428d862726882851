// Stand-in for the Wasu video SDK's play log record.
package com.nornezo.log_service.model;

public class PlayInfo {
    public String episode_num;
    public String price;
    public String mark_price;
    public String asset_type;
    public String content_type;
    public String content_id;
    public String content_name;
    public String m_item_id;
    public String m_item_name;
    public String ppv_path;

    public PlayInfo setEpisode_num(String value) {
        episode_num = value;
        return this;
    }

    public PlayInfo setPrice(String value) {
        price = value;
        return this;
    }

    public PlayInfo setMark_price(String value) {
        mark_price = value;
        return this;
    }

    public PlayInfo setAsset_type(String value) {
        asset_type = value;
        return this;
    }

    public PlayInfo setContent_type(String value) {
        content_type = value;
        return this;
    }

    public PlayInfo setContent_id(String value) {
        content_id = value;
        return this;
    }

    public PlayInfo setContent_name(String value) {
        content_name = value;
        return this;
    }

    public PlayInfo setM_item_id(String value) {
        m_item_id = value;
        return this;
    }

    public PlayInfo setM_item_name(String value) {
        m_item_name = value;
        return this;
    }

    public PlayInfo setPpv_path(String value) {
        ppv_path = value;
        return this;
    }
}
