/*
 * Data for one immersion entry, with its list of play entries.
 */
package com.alvabex.tv.plugin.bean;

import java.util.List;

public class ImmersionInfo {
    public int type;
    public List<ImmersionPlayInfo> play_list;
    public long detail;
    public String title_image_url;
    public boolean is_vertical;

    /**
     * Transient, so it is never read from JSON and starts false.
     */
    public transient boolean isTitleImageDownloaded;
}
