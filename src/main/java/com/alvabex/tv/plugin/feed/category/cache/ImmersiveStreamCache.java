/*
 * Singleton list cache of StreamBeans for the immersive feed, with enablement, cache mode and
 * timeout read from plugin settings. transform detaches the list's end beans from their outer
 * neighbours.
 */
package com.alvabex.tv.plugin.feed.category.cache;

import com.alvabex.tv.plugin.common.business.feed.cache.ListCache;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

public class ImmersiveStreamCache extends ListCache<StreamBean> {

    private static volatile ImmersiveStreamCache instance;

    public static ImmersiveStreamCache getInstance() {
        if (instance == null) {
            synchronized (ImmersiveStreamCache.class) {
                if (instance == null) {
                    instance = new ImmersiveStreamCache();
                }
            }
        }
        return instance;
    }

    @Override
    protected List<StreamBean> transform(List<StreamBean> streams) {
        // Example: for A, B, C, A's previous link and C's next link are set to null, and B's links
        // are left alone. The beans are changed in place, and an empty list is returned untouched.
        if (streams.size() > 0) {
            StreamBean first = streams.get(0);
            first.setPreStreamBean(null);
            StreamBean last = streams.get(streams.size() - 1);
            last.setNextStreamBean(null);
        }

        return streams;
    }

    public boolean isCacheEnabled() {
        return PluginSettings.inst().mImmersiveCache.enable();
    }

    // 缓存模式为 2 时表示全缓存
    public boolean isFullCacheMode() {
        return PluginSettings.inst().mImmersiveCache.get() == 2;
    }

    @Override
    public long getTimeout() {
        return PluginSettings.inst().mImmersiveCacheTimeout.get();
    }
}
