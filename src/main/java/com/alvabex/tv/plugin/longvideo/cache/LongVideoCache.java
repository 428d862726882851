/*
 * Process-wide cache of block lists by key, kept in parallel concurrent maps for the lists,
 * caller-supplied expire times, sources and the base class's timestamps. putCache trims and stores
 * a list, or evicts the key when nothing is stored. The getters return values only while isFresh
 * reports the key as current, and evict clears all four maps together.
 */
package com.alvabex.tv.plugin.longvideo.cache;

import android.text.TextUtils;

import com.alvabex.tv.plugin.common.business.feed.cache.TimedCache;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LongVideoCache extends TimedCache {

    private static volatile LongVideoCache instance;

    public static LongVideoCache getInstance() {
        if (instance == null) {
            synchronized (LongVideoCache.class) {
                if (instance == null) {
                    instance = new LongVideoCache();
                }
            }
        }
        return instance;
    }

    // 缓存的实际数据
    private Map<String, List<BlockCells>> listCache = new ConcurrentHashMap<>();

    // 记录对应key的过期时间
    private Map<String, Long> expireTimes = new ConcurrentHashMap<>();

    private Map<String, String> sources = new ConcurrentHashMap<>();

    /**
     * Neither putCache nor getCache in this class checks this setting.
     */
    public boolean isCacheEnabled() {
        return PluginSettings.inst().mLVCache.enable();
    }

    @Override
    public long getTimeout() {
        return PluginSettings.inst().mLVCacheTimeout.get();
    }

    @Override
    protected void evict(String key) {
        // A null or empty key is ignored, so a failed put with such a key changes nothing.
        if (!TextUtils.isEmpty(key)) {
            listCache.remove(key);
            expireTimes.remove(key);
            sources.remove(key);
            timestamps.remove(key);
        }
    }

    public void putCache(String key, List<BlockCells> item, int maxCount, long timeout, String source) {
        // Keys that the personal-recommend manager has enabled are not cached; their shield flag
        // is cleared and any existing entry is left in place.
        if (PersonalRecommendManager.INSTANCE.isKeyEnabled(key)) {
            PersonalRecommendManager.INSTANCE.getShieldStatusMap().put(key, false);
            return;
        }

        boolean success = false;
        if (!TextUtils.isEmpty(key) && !CollectionUtils2.isEmpty(item)) {
            List<BlockCells> cacheList = new ArrayList<>();
            // Copies at most maxCount leading items: with maxCount 3 and 5 items, the first 3 are
            // cached; with maxCount 0 or less the copy stays empty and the key is evicted.
            for (int i = 0; i < maxCount & i < item.size(); ++i) {
                cacheList.add(item.get(i));
            }

            if (!CollectionUtils2.isEmpty(cacheList)) {
                listCache.put(key, cacheList);
                expireTimes.put(key, timeout);
                if (source != null) {
                    sources.put(key, source);
                }
                timestamps.put(key, System.currentTimeMillis());
                success = true;
            }
        }
        if (!success) {
            evict(key);
        }
    }

    
    public List<BlockCells> getCache(String key) {
        // Registers the key as shielded on every call, hit or miss; a hit returns the stored list
        // itself.
        PersonalRecommendManager.INSTANCE.addShieldKey(key);
        return isFresh(key) ? listCache.get(key) : null;
    }

    
    /**
     * Returns 0 for a stale, evicted or unknown key.
     */
    public long getExpireTime(String key) {
        if (isFresh(key)) {
            Long timeout = expireTimes.get(key);
            if (timeout != null) {
                return timeout;
            }
        }
        return 0;
    }

    public String getSource(String key) {
        return isFresh(key) ? sources.get(key) : null;
    }

}
