/*
 * Holds one static feed item that any caller can set and read; each set replaces the previous
 * item, and reads return null before the first set.
 */
package com.alvabex.tv.plugin.smallvideo.view;

import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean;

/**
 * 保存当前的FeedItem
 */
public final class FeedItemHolder {
    private static BaseFeedItemBean currentFeedItem;

    public static final BaseFeedItemBean getCurrentFeedItem() {
        return currentFeedItem;
    }

    public static final void setCurrentFeedItem(BaseFeedItemBean feedItem) {
        currentFeedItem = feedItem;
    }
}
