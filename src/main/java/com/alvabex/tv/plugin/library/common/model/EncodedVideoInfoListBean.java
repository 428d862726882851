/*
 * Describes one encoded rendition of a video with plain accessors: definition, size, width and
 * height are held as strings and duration as a double. No parsing or conversion happens here.
 */
package com.alvabex.tv.plugin.library.common.model;

public class EncodedVideoInfoListBean {
    private String Definition;

    public String getDefinition() {
        return Definition;
    }

    public void setDefinition(String definition) {
        Definition = definition;
    }

    private String Size;

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    private double Duration;

    public double getDuration() {
        return Duration;
    }

    public void setDuration(double duration) {
        Duration = duration;
    }

    private String Height;

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    private String Width;

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }
}
