/*
 * Mutable holder of the display details for one video, delivered through
 * PlayerCallback.onVideoInfoChanged. Every field is null or 0 until its setter runs.
 */
package com.alvabex.tv.plugin.player.host.model;

public class VideoInfo2 {

    private String title;
    private String subtitle;
    private String description;
    private String cover;
    private String url;
    /**
     * type and count are plain ints, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int type;
    private String tag;
    private int count;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * No range check is made, so a negative count is stored as given.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
