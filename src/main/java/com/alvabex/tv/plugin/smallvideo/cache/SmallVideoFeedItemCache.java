/*
 * Keeps one process-wide ListCache of feed item beans. Its enable flag and timeout both come from
 * PluginSettings and are read again on every call.
 */
package com.alvabex.tv.plugin.smallvideo.cache;

import com.alvabex.tv.plugin.common.business.feed.cache.ListCache;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean;

public class SmallVideoFeedItemCache extends ListCache<BaseFeedItemBean> {
    private static volatile SmallVideoFeedItemCache instance;

    public SmallVideoFeedItemCache() {
        super();
    }

    public static SmallVideoFeedItemCache getInstance() {
        // Double-checked locking on the volatile field creates the instance at most once, even
        // when first calls run concurrently; the public constructor still allows separate
        // instances outside getInstance.
        if(instance == null) {
            synchronized(SmallVideoFeedItemCache.class) {
                if(instance == null) {
                    instance = new SmallVideoFeedItemCache();
                }
            }
        }
        return instance;
    }

    public boolean isCacheEnabled() {
        return PluginSettings.inst().mSmallVideoCache.enable();
    }

    @Override
    public long getTimeout() {
        // The timeout is read from settings each time, so a changed setting applies on the next
        // call without recreating the cache.
        return PluginSettings.inst().mSmallVideoCacheTimeout.get();
    }
}
