/*
 * Value object for one open API jump: source id, content id, category and content type. The
 * content id is also split on commas into contentIds when the object is built.
 */
package com.alvabex.tv.plugin.app.framework.openapi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * OpenApiRequest用来存储openApi跳转的请求参数
 */
public class OpenApiRequest {
    private String contentId;
    private ArrayList<String> contentIds; //[contentId]
    private long sourceId;
    private String category;
    private int contentType;

    public OpenApiRequest(long sourceId, String contentId, String category, int contentType) {
        this.sourceId = sourceId;
        this.contentId = contentId;
        this.category = category;
        this.contentType = contentType;
        // 以逗号分割contentId
        parseContentIds();
    }

    /**
     * An empty id leaves contentIds null. "a,b" gives [a, b] and "a" gives [a]; String.split drops
     * trailing empty parts, so "a,b," also gives [a, b].
     */
    private void parseContentIds() {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        if (contentId.contains(",")) {
            String[] split = contentId.split(",");
            contentIds = new ArrayList<>(Arrays.asList(split));
        } else {
            contentIds = new ArrayList<>(Arrays.asList(contentId));
        }
    }

    public String getContentId() {
        return contentId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the list itself, not a copy; null when the id was empty.
     */
    public ArrayList<String> getContentIds() {
        return contentIds;
    }
}
