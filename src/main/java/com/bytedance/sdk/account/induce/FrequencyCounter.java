/*
 * Keeps per-key counts in memory, copied once from the TeenagerResult source on first use and
 * written back to it through saveCount on every increment. The counting, reading and
 * limit-checking methods call ensureLoaded first, so any of them can be called first. checkLimit
 * decides from the stored count whether a key has reached a limit, and clear empties both the
 * memory copy and the source.
 */
package com.bytedance.sdk.account.induce;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class FrequencyCounter {
    private final TeenagerResult source;
    private Map<String, Long> counts;

    FrequencyCounter(TeenagerResult source) {
        this.source = source;
    }

    /**
     * Loads lazily: after the first call counts is non-null, so later changes made directly in
     * source are never seen here.
     */
    private void ensureLoaded() {
        if (counts != null) {
            return;
        }
        counts = new HashMap<>();
        Set<String> keys = source.getKeys();
        if (!keys.isEmpty()) {
            for (String key : keys) {
                long value = source.getCount(key);
                counts.put(key, value);
            }
        }
    }

    void increment(String key, long count) {
        ensureLoaded();
        Long current = counts.get(key);
        if (current == null) {
            current = 0L;
        }
        Long updated = current + count;
        counts.put(key, updated);
        // Written through right away, so the source holds the same total as memory.
        source.saveCount(key, updated);
    }

    long getCount(String key) {
        ensureLoaded();
        Long value = counts.get(key);
        // A key never counted reads as 0 rather than null.
        return value == null ? 0L : value;
    }

    // limitType 1 repeats on an interval of `value`, limitType 2 is a plain threshold on the stored count
    boolean checkLimit(String key, int limitType, int value, long currentCount) {
        ensureLoaded();
        // A non-positive limitType or a negative value never triggers; with limitType 1 a value of
        // 0 skips the modulo and triggers through currentCount > value.
        if (limitType > 0 && value >= 0) {
            Long count = counts.get(key);
            // A key with no stored count, or with a count below currentCount, never triggers.
            if (count != null && count >= currentCount) {
                if (limitType == 1) {
                    if (currentCount == 1 && value > 0) {
                        return count % value == 0;
                    }
                    if (currentCount > value) {
                        return true;
                    }
                    // Example: count 7, currentCount 3, value 5 gives (7-3)%5+3 = 7, which is at
                    // least 5, so it triggers; with currentCount 1 and value 2, count 3 gives 3%2
                    // = 1, so the earlier return yields false.
                    if ((count - currentCount) % value + currentCount >= value) {
                        return true;
                    }
                }
                if (limitType == 2 && count >= value) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * counts becomes an empty map, not null, so ensureLoaded does not reload, and memory and
     * source both stay empty.
     */
    void clear() {
        if (counts != null) {
            counts.clear();
        }
        source.clear();
    }
}
