/*
 * Keeps one process-wide billboard list for hot-topic tabs. Freshness is tracked per tab name
 * through the TimedCache timestamps, with a timeout read from plugin settings. put stores a copy
 * and stamps the tab, get returns the list only while that tab is fresh, and both consult
 * PersonalRecommendManager first. The list field is shared by all tabs, so a put for one tab
 * replaces what get returns for any fresh tab.
 */
package com.alvabex.tv.plugin.feed.category.cache;

import android.text.TextUtils;

import com.alvabex.tv.plugin.common.business.feed.cache.TimedCache;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;

import java.util.ArrayList;
import java.util.List;

public class HotTopicCache extends TimedCache {
    private static HotTopicCache instance;
    private List<BillBoard> billBoards;

    public static HotTopicCache getInstance() {
        if (instance == null) {
            synchronized (HotTopicCache.class) {
                if (instance == null) {
                    instance = new HotTopicCache();
                }
            }
        }
        return instance;
    }


    public void put(String tabName, List<BillBoard> billBoards) {
        // For a tab whose key is enabled, its shield status is set to false and nothing is cached.
        if (PersonalRecommendManager.INSTANCE.isKeyEnabled(tabName)) {
            PersonalRecommendManager.INSTANCE.getShieldStatusMap().put(tabName, false);
            return;
        }
        if (TextUtils.isEmpty(tabName)) {
            return;
        }
        // A null or empty list evicts the tab instead of storing it.
        if (CollectionUtils2.isEmpty(billBoards)) {
            evict(tabName);
            return;
        }
        this.billBoards = new ArrayList<>(billBoards);
        timestamps.put(tabName, System.currentTimeMillis());
    }

    public List<BillBoard> get(String tabName) {
        // Every lookup registers the tab as a shield key, whether or not the entry is fresh.
        PersonalRecommendManager.INSTANCE.addShieldKey(tabName);
        return isFresh(tabName) ? billBoards : null;
    }

    @Override
    protected void evict(String tabName) {
        billBoards = null;
        timestamps.remove(tabName);
    }

    public boolean isCacheEnabled() {
        return PluginSettings.inst().mHotTopicCache.enable();
    }

    @Override
    public long getTimeout() {
        return PluginSettings.inst().mHotTopicCacheTimeout.get();
    }

}
