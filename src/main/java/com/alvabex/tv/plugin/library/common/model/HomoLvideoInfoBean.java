package com.alvabex.tv.plugin.library.common.model;

import java.util.List;

/**
 * The long video a short clip was cut from: where to open it (a partner app's action JSON or the
 * in-app url) and the matching slices.
 */
public class HomoLvideoInfoBean {
    private long album_id;
    private long episode_id;
    private String action_url;
    private String tv_homo_partner_action;
    private List<SliceInfoBean> slice_info_list;
    private String title;
    /** In tenths: 87 is a score of 8.7. */
    private int rating_score;
    private String bottom_label;
    private String album_type_name;
    private int year;
    private List<String> area;
    /** The long video's portrait cover. */
    private ImageListBean vertical_cover;

    public long getAlbum_id() {
        return album_id;
    }

    public long getEpisode_id() {
        return episode_id;
    }

    public String getAction_url() {
        return action_url;
    }

    public String getTv_homo_partner_action() {
        return tv_homo_partner_action;
    }

    public List<SliceInfoBean> getSlice_info_list() {
        return slice_info_list;
    }

    public String getTitle() {
        return title;
    }

    public int getRating_score() {
        return rating_score;
    }

    public String getBottom_label() {
        return bottom_label;
    }

    public String getAlbum_type_name() {
        return album_type_name;
    }

    public int getYear() {
        return year;
    }

    public List<String> getArea() {
        return area;
    }

    public ImageListBean getVertical_cover() {
        return vertical_cover;
    }
}
