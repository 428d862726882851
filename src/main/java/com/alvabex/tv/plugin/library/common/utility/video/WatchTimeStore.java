/*
 * Keeps each video's latest watch time in a private SharedPreferences file as
 * "timestamp,watchTime" strings, mirrored in a static LinkedHashMap ordered with the oldest save
 * first. Reads and saves load the file into that map when the map is empty. A save moves the id to
 * the end of the map and drops the front entry once the map holds more than 100. Every change
 * rewrites all cached entries and deletes the keys queued in pendingRemovals. All state is static
 * and shared by every caller.
 */
package com.alvabex.tv.plugin.library.common.utility.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.pluto.Pluto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WatchTimeStore {
    private static final SharedPreferences prefs = Pluto.getSharedPreferences(AbsPluginApplication.getInst(), "xigua_long_video_time", Context.MODE_PRIVATE);
    private static final LinkedHashMap<String, WatchTimeEntry> cache = new LinkedHashMap<>();
    private static final List<String> pendingRemovals = new ArrayList<>();

    private static class WatchTimeEntry {
        String key;
        long timestamp; // 保存时间
        long watchTime; // 观看时长

        WatchTimeEntry(String key, long timestamp, long watchTime) {
            this.key = key;
            this.timestamp = timestamp;
            this.watchTime = watchTime;
        }
    }

    /**
     * 保存观看时长
     */
    public static void saveWatchTime(String videoId, long watchTimeMs) {
        // An empty id or a negative time is ignored, while zero is stored.
        if (TextUtils.isEmpty(videoId) || watchTimeMs < 0) {
            return;
        }
        loadFromPrefs();
        // When videoId is already present, it is removed first so that put moves it to the end
        // of the order.
        cache.remove(videoId);
        // The size check runs before put, so the map peaks at 101 entries: with 101 cached, a new
        // id evicts the front entry and put brings the count back to 101. Only one entry is
        // dropped per save, even if more were loaded.
        evictOldest();
        cache.put(videoId, new WatchTimeEntry(videoId, System.currentTimeMillis(), watchTimeMs));

        flushToPrefs();
    }

    /**
     * 获取观看时长
     */
    public static long getWatchTime(String videoId) {
        loadFromPrefs();
        WatchTimeEntry e = cache.get(videoId);
        // A missing id reads as 0, the same as a stored zero.
        return e == null ? 0 : e.watchTime;
    }

    /**
     * 删除指定视频的观看时长记录
     */
    public static void removeWatchTime(String videoId) {
        // Does not load the file first, but the key is still queued, so flushToPrefs deletes it
        // from storage even when the map has not been filled.
        if (TextUtils.isEmpty(videoId)) return;
        cache.remove(videoId);
        pendingRemovals.add(videoId);
        flushToPrefs();
    }

    private static void evictOldest() {
        if (cache.size() > 100) {
            String firstKey = findFirstKey(cache);
            cache.remove(firstKey);
            pendingRemovals.add(firstKey);
        }
    }

    private static void loadFromPrefs() {
        // Loads only while the map is empty, so once the map is filled, later calls skip the file
        // and use the map alone.
        if (!cache.isEmpty()) return;
        List<WatchTimeEntry> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                String key = entry.getKey();
                // A value like "100,5000" gives timestamp 100 and watch time 5000. A non-string
                // value, a missing comma or a non-number throws, and that key is skipped.
                String value = entry.getValue() instanceof String ? (String) entry.getValue() : "";
                String[] parts = value.split(",");
                long timestamp = Long.parseLong(parts[0]);
                long watchTime = Long.parseLong(parts[1]);
                list.add(new WatchTimeEntry(key, timestamp, watchTime));
            } catch (Exception ignored) {
            }
        }
        // 按保存时间升序，最早的排在最前面
        Collections.sort(list, new Comparator<WatchTimeEntry>() {
            @Override
            public int compare(WatchTimeEntry o1, WatchTimeEntry o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                if (o1.timestamp < o2.timestamp) return -1;
                if (o1.timestamp == o2.timestamp) return 0;
                return 1;
            }
        });
        // Collections.sort is stable, so entries with equal timestamps keep their getAll order.
        // Inserting in sorted order puts the oldest entry first, where evictOldest looks.
        for (WatchTimeEntry e : list) {
            cache.put(e.key, e);
        }
    }

    private static void flushToPrefs() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, WatchTimeEntry> entry : cache.entrySet()) {
            String key = entry.getKey();
            WatchTimeEntry e = entry.getValue();
            if (key == null || e == null) continue;
            String value = String.valueOf(e.timestamp) + "," + String.valueOf(e.watchTime);
            editor.putString(key, value);
        }
        // Only pending removals are deleted. Entries dropped by evictOldest are queued there too.
        for (String key : pendingRemovals) {
            if (prefs.contains(key)) {
                editor.remove(key);
            }
        }
        // apply() commits in the background; the queue is cleared right after so each queued key
        // is deleted only once.
        editor.apply();
        pendingRemovals.clear();
    }

    private static <K, V> K findFirstKey(Map<K, V> map) {
        K firstKey = null;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                firstKey = entry.getKey();
                break;
            }
        }
        return firstKey;
    }
}
