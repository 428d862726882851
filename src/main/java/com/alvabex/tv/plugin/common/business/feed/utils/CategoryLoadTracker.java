/*
 * Measures how long each channel takes to load and reports it as a channel_startup analytics
 * event. Callers mark the start, may mark whether the data came from cache, and then finish.
 * Finishing computes the elapsed milliseconds, clears both per-channel entries and sends the event
 * on a ThreadPlus background task. finishLoadAsync routes the finishing step onto the main looper.
 */
package com.alvabex.tv.plugin.common.business.feed.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.common.lib.AppLogNewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道启动耗时统计工具类
 */
public class CategoryLoadTracker {
    /**
     * Lazily created singleton. volatile lets the double-checked locking in getInstance publish a
     * fully built instance.
     */
    private static volatile CategoryLoadTracker instance;

    /**
     * Keyed by channel name. An entry exists only between markLoadStart and finishLoad.
     */
    private Map<String, Long> loadStartTimes = new HashMap<>();  // 记录每个频道的开始时间
    private Map<String, Boolean> fromCacheFlags = new HashMap<>();  // 记录是否来自缓存
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CategoryLoadTracker getInstance() {
        if (instance == null) {
            synchronized (CategoryLoadTracker.class) {
                if (instance == null) {
                    instance = new CategoryLoadTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 开始记录频道加载时间
     * @param categoryName 频道名称
     */
    public void markLoadStart(String categoryName) {
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }
        // A repeated start for the same channel overwrites the earlier time, so elapsed time
        // counts from the latest call.
        loadStartTimes.put(categoryName, System.currentTimeMillis());
        fromCacheFlags.remove(categoryName);  // 重置缓存标志
    }

    /**
     * 标记是否来自缓存
     * @param categoryName 频道名称
     * @param fromCache 是否来自缓存
     */
    public void markFromCache(String categoryName, boolean fromCache) {
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }
        // markLoadStart clears this flag, so the mark only counts if it is made after the start.
        fromCacheFlags.put(categoryName, fromCache);
    }

    /**
     * 完成频道加载时间的统计
     * @param categoryName 频道名称
     */
    public void finishLoad(String categoryName) {
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }
        // Because the start time is removed below, a second finishLoad for the same channel does
        // nothing, and finishing without a start sends no event.
        if (!loadStartTimes.containsKey(categoryName)) {
            return;
        }
        Long startTime = loadStartTimes.remove(categoryName);
        if (startTime == null) {
            return;
        }

        // Example: a start recorded at 1000 ms and a finish at 1350 ms gives total_time 350.
        long totalTime = System.currentTimeMillis() - startTime;
        Boolean fromCache = fromCacheFlags.remove(categoryName);
        // With no cache mark, the load is reported as not from cache, so from_cache is 0.
        boolean isFromCache = fromCache != null ? fromCache : false;

        // The values are computed here, so the background task only sends the event and never
        // reads the maps.
        ThreadPlus.submitRunnable(() -> sendLoadEvent(categoryName, isFromCache, totalTime));
    }

    private static void sendLoadEvent(String categoryName, boolean fromCache, long totalTime) {
        // 构建埋点参数
        JSONObject params = new JSONObject();
        try {
            params.put("category", categoryName);
            params.put("from_cache", fromCache ? 1 : 0);
            params.put("total_time", totalTime);
        } catch (JSONException e) {
        }
        AppLogNewUtils.onEventV3("channel_startup", params);
    }

    private void finishLoadOnMain(String categoryName) {
        finishLoad(categoryName);
    }

    /**
     * 切换到主线程完成统计
     */
    public void finishLoadAsync(String categoryName) {
        // Posting lets any thread request the finish, while finishLoad itself then runs on the
        // main thread.
        mainHandler.post(() -> finishLoadOnMain(categoryName));
    }
}
