/*
 * Singleton list cache of StreamBeans for other pages, enabled and timed out through plugin
 * settings. transform unlinks the list's first and last beans from their outer neighbours.
 */
package com.alvabex.tv.plugin.feed.category.cache;

import com.alvabex.tv.plugin.common.business.feed.cache.ListCache;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

public class OtherPageStreamCache extends ListCache<StreamBean> {

    private static volatile OtherPageStreamCache instance;

    public static OtherPageStreamCache getInstance() {
        if (instance == null) {
            synchronized (OtherPageStreamCache.class) {
                if (instance == null) {
                    instance = new OtherPageStreamCache();
                }
            }
        }
        return instance;
    }

    @Override
    protected List<StreamBean> transform(List<StreamBean> streams) {
        // The first bean loses its previous link and the last bean its next link, so a one-item
        // list loses both. Beans are changed in place, and an empty list passes through unchanged.
        if (streams.size() > 0) {
            StreamBean first = streams.get(0);
            first.setPreStreamBean(null);
            StreamBean last = streams.get(streams.size() - 1);
            last.setNextStreamBean(null);
        }

        return streams;
    }

    public boolean isCacheEnabled() {
        return PluginSettings.inst().mOtherPageCache.enable();
    }

    @Override
    public long getTimeout() {
        return PluginSettings.inst().mOtherPageCacheTimeout.get();
    }
}
