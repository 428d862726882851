/*
 * Immersion data from JSON: title image URL, vertical flag, type, detail, and a play list of type
 * and detail entries.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.List;

public class ImmersionInfo {
    public String title_image_url;
    public boolean is_vertical;
    public int type;
    public long detail;
    /*
     * json不序列化
     */
    public transient boolean isTitleImageDownloaded;
    public List<ImmersionPlayInfo> play_list;
}
