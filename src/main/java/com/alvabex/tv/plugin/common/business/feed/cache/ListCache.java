/*
 * Time-limited cache that maps a string key to a slice of a list plus a saved position within it,
 * with freshness handled by TimedCache. putWithIndex copies up to maxsize items starting at pos
 * and runs them through the overridable transform. It then stores the list, the position and a
 * timestamp together. An empty key, empty input or out-of-range index evicts the key instead. For
 * keys enabled in PersonalRecommendManager, the shield flag is reset and nothing is stored or
 * evicted. get registers the key with that manager and returns the list only while the key is
 * fresh.
 */
package com.alvabex.tv.plugin.common.business.feed.cache;

import android.text.TextUtils;

import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.utility.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Desc a feed cache, key -> list
 */

public abstract class ListCache<T> extends TimedCache {


    /**
     * key->position
     */
    private Map<String, Integer> positions = new ConcurrentHashMap<String, Integer>();

    /**
     * key->T
     */
    private Map<String, List<T>> items = new ConcurrentHashMap<String, List<T>>();

    public void put(String key, List<T> totals, int pos, int maxsize) {
        this.putWithIndex(key, totals, pos, maxsize, 0);
    }

    /**
     * @param key     key
     * @param totals  totals
     * @param pos     begin
     * @param maxsize 大小
     * @param index   缓存的位置
     */
    public void putWithIndex(String key, List<T> totals, int pos, int maxsize, int index) {
        if (PersonalRecommendManager.INSTANCE.isKeyEnabled(key)) {
            PersonalRecommendManager.INSTANCE.getShieldStatusMap().put(key, false);
            return;
        }

        boolean put = false;
        if (!TextUtils.isEmpty(key) && !CollectionUtils2.isEmpty(totals)) {
            List<T> tmps = new ArrayList<T>();
            // For example, totals of 10 items with pos 7 and maxsize 5 copies indices 7, 8 and 9;
            // a negative pos starts at 0.
            int begin = Math.max(pos, 0);
            int count = 0;
            while (begin < totals.size() && count < maxsize) {
                count++;
                tmps.add(totals.get(begin));
                begin++;
            }

            tmps = this.transform(tmps);

            // index must fall inside the transformed slice: with 3 items, index 3 fails and the
            // key is evicted, dropping any older entry.
            if (index >= 0 && index < tmps.size()) {
                // reset
                this.items.put(key, tmps);
                this.positions.put(key, index);
                this.timestamps.put(key, System.currentTimeMillis());
                put = true;
            }
        }
        if (!put) {
            //failed put, do remove
            this.evict(key);
        }
    }

    protected List<T> transform(List<T> src) {
        return src;
    }

    public List<T> get(String key) {
        PersonalRecommendManager.INSTANCE.addShieldKey(key);
        return isFresh(key) ? this.items.get(key) : null;
    }

    public int getPosition(String key) {
        if (isFresh(key)) {
            Integer val = this.positions.get(key);
            if (null != val) {
                return val;
            }
        }
        return 0;
    }

    @Override
    protected void evict(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.items.remove(key);
            this.positions.remove(key);
            this.timestamps.remove(key);
        }
    }
}
