/*
 * Reads process memory and throttles a sampled performance value, so callers can poll often but
 * the sampler refreshes at most once per five seconds.
 */
package com.bytedance.android.live.core.utils;

import android.os.Debug;
import android.os.SystemClock;

import com.bytedance.android.live.core.performance.PerformanceSampler;

public class PerformanceUtils {
    private static final int[] memoryTiers = new int[] {0, 192, 290, 512, 1024, 1536, 2048};
    private static final int[] memoryTiersAlt = new int[] {0, 528, 620, 1020, 1220, 1520, 2020};

    public static long getTotalPssMemory() {
        // getTotalPss reports the proportional set size in kilobytes.
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo.getTotalPss();
    }

    private static long lastInfoUpdateTime = -1;
    private static String cachedInfo = "";

    // Refreshes the cached value at most once every 5 seconds.
    public static String getPerformanceInfo(String sceneTag) {
        // The -1 start value makes the first call refresh in any realistic uptime. Later calls
        // within 5000 ms return the previous string.
        if (SystemClock.elapsedRealtime() - lastInfoUpdateTime > 5000L) {
            PerformanceSampler.refresh();
            cachedInfo = String.valueOf(PerformanceSampler.getLatestValue());
            // The timestamp is taken after sampling, so the wait runs from the end of the last
            // refresh.
            lastInfoUpdateTime = SystemClock.elapsedRealtime();
        }
        return cachedInfo;
    }

    private static long lastTagUpdateTime = -1;
    private static String cachedTag = "";

    public static String getCachedTag() {
        return cachedTag;
    }
}
