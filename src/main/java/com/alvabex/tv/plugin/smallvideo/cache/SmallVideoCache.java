package com.alvabex.tv.plugin.smallvideo.cache;

import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean;

import java.util.List;

/**
 * The small-video page's feed cache, kept in SmallVideoFeedItemCache: the page saves a window of
 * its items when its view goes and shows them again on the next visit, before the network answers.
 */
public final class SmallVideoCache {
    private static final SmallVideoCache INSTANCE = new SmallVideoCache();

    private SmallVideoCache() {
    }

    public static SmallVideoCache getInstance() {
        return INSTANCE;
    }

    public boolean isCacheEnabled() {
        return SmallVideoFeedItemCache.getInstance().isCacheEnabled();
    }

    /**
     * Keeps up to maxSize items starting at from (clamped to the list).
     */
    public void saveFeedItems(String category, List<BaseFeedItemBean> items, int from, int maxSize) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = Math.max(0, Math.min(from, items.size() - 1));
        SmallVideoFeedItemCache.getInstance().put(category, items, start, maxSize);
    }

    public List<BaseFeedItemBean> get(String category) {
        return SmallVideoFeedItemCache.getInstance().get(category);
    }
}
