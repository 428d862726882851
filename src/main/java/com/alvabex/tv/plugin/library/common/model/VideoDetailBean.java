/*
 * Serializable holder of one video's play info string, id, duration and proportion. play_info has
 * two accessor pairs, getPlayInfo/setPlayInfo and getPlay_info/setPlay_info, that read and write
 * the same field, so each name sees the other's writes.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.io.Serializable;

public class VideoDetailBean implements Serializable {

    private String play_info;

    private String video_id;

    private long duration;

    /**
     * Stored as a double with no range enforced here.
     */
    private double proportion;

    public String getPlayInfo() {
        return play_info;
    }

    public void setPlayInfo(String play_info) {
        this.play_info = play_info;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getPlay_info() {
        return play_info;
    }

    public void setPlay_info(String play_info) {
        this.play_info = play_info;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getProportion() {
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }
}
