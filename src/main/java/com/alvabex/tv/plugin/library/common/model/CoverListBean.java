/*
 * Represents one image: its url and uri, pixel size, style and type, a blur background colour, and
 * alternative URL lists for large, medium and thumbnail sizes. It can be filled from a
 * LabelConstants.ImagePb, from an ImageListBean, or field by field through setters. Neither parse
 * method clears fields it does not write, so values set earlier survive a later parse. As an
 * AspectRatio it reports width and height as ints.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoverListBean implements AspectRatio {

    private String url;
    private String uri;
    private long width;
    private long height;
    private int image_style;
    private int image_type;
    private String blur_bg_color;
    private List<String> url_list;
    private List<String> large_url_list;
    private List<String> medium_url_list;
    private List<String> thumb_url_list;

    /**
     * A null cover returns early and leaves every field as it was. Arrays.asList wraps each source
     * array in a fixed-size list backed by that array: add or remove throws
     * UnsupportedOperationException, and later changes to the array show through the list.
     * image_type and blur_bg_color are not written here.
     */
    public void parseFromPb(LabelConstants.ImagePb cover) {
        if (cover == null)
            return;
        url = cover.url;
        uri = cover.uri;
        width = cover.width;
        height = cover.height;
        url_list = Arrays.asList(cover.urlList);
        image_style = cover.imageStyle;
        large_url_list = Arrays.asList(cover.largeUrlList);
        medium_url_list = Arrays.asList(cover.mediumUrlList);
        thumb_url_list = Arrays.asList(cover.thumbUrlList);
    }

    /**
     * A null bean returns early and changes nothing. Each list comes from the helper below, so it
     * is a fresh mutable ArrayList, or null when the bean's list is null. image_style, image_type
     * and blur_bg_color are not written.
     */
    public void parseFromImageListBean(ImageListBean bean) {
        if (bean == null)
            return;
        url = bean.url;
        uri = bean.uri;
        width = bean.width;
        height = bean.height;
        url_list = urlListBeanToString(bean.url_list);
        large_url_list = urlListBeanToString(bean.large_url_list);
        medium_url_list = urlListBeanToString(bean.medium_url_list);
        thumb_url_list = urlListBeanToString(bean.thumb_url_list);
    }

    /**
     * Keeps the order of the input: two beans yield two URL strings in the same positions. A null
     * input gives null rather than an empty list, so callers must check for it.
     */
    private List<String> urlListBeanToString(List<UrlListBean> urlListBeans) {
        if (urlListBeans == null)
            return null;
        List<String> list = new ArrayList<>();
        for (UrlListBean bean : urlListBeans) {
            list.add(bean.getUrl());
        }
        return list;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public int getImage_style() {
        return image_style;
    }

    public void setImage_style(int image_style) {
        this.image_style = image_style;
    }

    public String getBlur_bg_color() {
        return blur_bg_color;
    }

    public void setBlur_bg_color(String blur_bg_color) {
        this.blur_bg_color = blur_bg_color;
    }

    public int getImage_type() {
        return image_type;
    }

    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }

    public List<String> getUrl_list() {
        return url_list;
    }

    public void setUrl_list(List<String> url_list) {
        this.url_list = url_list;
    }

    public List<String> getLarge_url_list() {
        return large_url_list;
    }

    public void setLarge_url_list(List<String> large_url_list) {
        this.large_url_list = large_url_list;
    }

    public List<String> getMedium_url_list() {
        return medium_url_list;
    }

    public void setMedium_url_list(List<String> medium_url_list) {
        this.medium_url_list = medium_url_list;
    }

    public List<String> getThumb_url_list() {
        return thumb_url_list;
    }

    public void setThumb_url_list(List<String> thumb_url_list) {
        this.thumb_url_list = thumb_url_list;
    }

    /**
     * The narrowing cast keeps only the low 32 bits of the long, so a width of 1920 becomes 1920,
     * but values beyond int range would not come through intact.
     */
    @Override
    public int getRatioWidth() {
        return (int)width;
    }

    @Override
    public int getRatioHeight() {
        return (int)height;
    }
}
