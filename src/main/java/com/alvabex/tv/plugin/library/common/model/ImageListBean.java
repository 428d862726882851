/*
 * Serializable image description with its size and URL lists in several sizes. As an AspectRatio
 * it reports an override ratio set through setRatioSize when both of its parts are positive, and
 * the image's own width and height otherwise.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.io.Serializable;
import java.util.List;

public class ImageListBean implements AspectRatio, Serializable {

    public int height;
    public List<UrlListBean> url_list;
    public List<UrlListBean> large_url_list;
    public List<UrlListBean> medium_url_list;
    public List<UrlListBean> thumb_url_list;
    public String url;
    public String uri;
    public int width;

    /**
     * Transient, so the override ratio is kept neither by Java serialization nor by Gson and must
     * be set again on a deserialized copy.
     */
    private transient int ratioWidth;

    private transient int ratioHeight;

    /**
     * Arguments come in the order width, then height; passing 0 or a negative number for either
     * one turns the override off.
     */
    public void setRatioSize(int width, int height) {
        ratioHeight = height;
        ratioWidth = width;
    }

    @Override
    public int getRatioWidth() {
        // Both parts must be positive: after setRatioSize(16, 0) this returns the width field, not
        // 16.
        if (ratioWidth > 0 && ratioHeight > 0) {
            return ratioWidth;
        }
        return width;
    }

    @Override
    public int getRatioHeight() {
        // Uses the same test as getRatioWidth, so the two getters always return a matching pair.
        if (ratioWidth > 0 && ratioHeight > 0) {
            return ratioHeight;
        }
        return height;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public List<UrlListBean> getUrl_list() {
        return url_list;
    }

    public void setUrl_list(List<UrlListBean> url_list) {
        this.url_list = url_list;
    }

    public List<UrlListBean> getLarge_url_list() {
        return large_url_list;
    }

    public void setLarge_url_list(List<UrlListBean> large_url_list) {
        this.large_url_list = large_url_list;
    }

    public List<UrlListBean> getMedium_url_list() {
        return medium_url_list;
    }

    public void setMedium_url_list(List<UrlListBean> medium_url_list) {
        this.medium_url_list = medium_url_list;
    }

    public List<UrlListBean> getThumb_url_list() {
        return thumb_url_list;
    }

    public void setThumb_url_list(List<UrlListBean> thumb_url_list) {
        this.thumb_url_list = thumb_url_list;
    }
}
