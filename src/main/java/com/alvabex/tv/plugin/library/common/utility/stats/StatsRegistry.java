/*
 * Process-wide store of named counters, start timestamps and durations, plus one tag string, kept
 * in static concurrent maps shared by all callers through INSTANCE. Null keys are ignored on
 * write, and reads return a default when the key is null or absent; clearAll resets everything.
 */
package com.alvabex.tv.plugin.library.common.utility.stats;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public final class StatsRegistry {
    public static final StatsRegistry INSTANCE = new StatsRegistry();
    private static final ConcurrentHashMap<String, Integer> intValues = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Long> durations = new ConcurrentHashMap<>();
    private static String tag;

    private StatsRegistry() {
    }

    public final void putInt(String key, Integer value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so a null value is stored as 0.
        intValues.put(key, value != null ? value : 0);
    }

    public final int getInt(String key) {
        if (key == null) {
            return 0;
        }
        Integer value = intValues.get(key);
        return value != null ? value : 0;
    }

    public final void putDuration(String key, Long value) {
        if (key == null) {
            return;
        }
        durations.put(key, value != null ? value : 0L);
    }

    public final long getDuration(String key) {
        if (key == null) {
            // -1 marks a missing duration, unlike getInt and getStartTime, which default to 0.
            return -1L;
        }
        Long value = durations.get(key);
        return value != null ? value : -1L;
    }

    public final void markStart(String key, Long value) {
        if (key == null) {
            return;
        }
        // A null value records the current SystemClock.elapsedRealtime(), so callers can mark the
        // present moment without passing a time.
        startTimes.put(key, value != null ? value : SystemClock.elapsedRealtime());
    }

    public final long getStartTime(String key) {
        if (key == null) {
            return 0L;
        }
        Long value = startTimes.get(key);
        return value != null ? value : 0L;
    }

    public final void setTag(String value) {
        // tag lives outside the maps; clearAll sets it to null, which getTag reports as an empty
        // string.
        tag = value;
    }

    public final String getTag() {
        return tag != null ? tag : "";
    }

    public final void clearAll() {
        startTimes.clear();
        intValues.clear();
        durations.clear();
        tag = null;
    }
}
