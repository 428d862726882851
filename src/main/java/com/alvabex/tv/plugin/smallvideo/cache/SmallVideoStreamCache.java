/*
 * Keeps one process-wide ListCache of StreamBean entries, using the same PluginSettings switch and
 * timeout as the feed item cache.
 */
package com.alvabex.tv.plugin.smallvideo.cache;

import com.alvabex.tv.plugin.common.business.feed.cache.ListCache;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

public class SmallVideoStreamCache extends ListCache<StreamBean> {
    private static volatile SmallVideoStreamCache instance;

    public SmallVideoStreamCache() {
        super();
    }

    public static SmallVideoStreamCache getInstance() {
        // Double-checked locking on the volatile field creates the shared instance at most once,
        // even under concurrent first calls; the public constructor can still build others.
        if(instance == null) {
            synchronized(SmallVideoStreamCache.class) {
                if(instance == null) {
                    instance = new SmallVideoStreamCache();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the same enable switch as SmallVideoFeedItemCache, so both caches turn on and off
     * together.
     */
    public boolean isCacheEnabled() {
        return PluginSettings.inst().mSmallVideoCache.enable();
    }

    @Override
    public long getTimeout() {
        // Read fresh on each call, so a settings change takes effect without rebuilding the cache.
        return PluginSettings.inst().mSmallVideoCacheTimeout.get();
    }
}
