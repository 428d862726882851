/*
 * Describes one image: its pixel size, an address and several lists of URL entries, and reports
 * the size used as its aspect ratio. A caller may override that ratio with setRatioSize; the two
 * ratio getters fall back to the real width and height unless both override values are positive.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.AspectRatio;
import com.alvabex.tv.plugin.library.common.model.UrlListBean;

import java.io.Serializable;
import java.util.List;

public class ImageListBean implements AspectRatio, Serializable {
    public int height;

    public String uri;

    public String url;

    public int width;

    public List<UrlListBean> url_list;

    public List<UrlListBean> large_url_list;

    public List<UrlListBean> medium_url_list;

    public List<UrlListBean> thumb_url_list;

    /**
     * Transient, so Java serialization and Gson skip them; after a round trip both are 0 and the
     * ratio getters return width and height.
     */
    private transient int ratioHeight;
    private transient int ratioWidth;

    public void setRatioSize(int ratioWidth, int ratioHeight) {
        this.ratioHeight = ratioHeight;
        this.ratioWidth = ratioWidth;
    }

    @Override
    public int getRatioWidth() {
        // The override counts only as a pair: setRatioSize(16, 0) makes both getters return width
        // and height, while setRatioSize(16, 9) returns 16 and 9 whatever the real size is.
        return ratioWidth <= 0 || ratioHeight <= 0 ? width : ratioWidth;
    }

    @Override
    public int getRatioHeight() {
        return ratioWidth <= 0 || ratioHeight <= 0 ? height : ratioHeight;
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
