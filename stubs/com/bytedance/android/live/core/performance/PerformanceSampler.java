// Stand-in for the live SDK's performance sampler: samples the share of the Java heap in use, in percent.
package com.bytedance.android.live.core.performance;

public class PerformanceSampler {
    private static volatile int latestValue;

    public static void refresh() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        latestValue = (int) (used * 100 / Math.max(1L, runtime.maxMemory()));
    }

    public static int getLatestValue() {
        return latestValue;
    }
}
