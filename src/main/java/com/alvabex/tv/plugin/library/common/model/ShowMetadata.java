/*
 * Mutable description of a show entry: title, subtitle, image URL, schema, and start, end and
 * update times, plus public tag, label and activity id fields. End and update times can be set but
 * have no getters in this class.
 */
package com.alvabex.tv.plugin.library.common.model;

public class ShowMetadata {

    private String title;

    private String subtitle;

    private String imageUrl;

    private String schema;

    private long startTime;

    private long endTime;

    private long updateTime;

    /**
     * These three are public fields with no accessors, unlike the private fields above, so callers
     * read and write them directly.
     */
    public String tag;
    public String label;
    public long activityId;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
