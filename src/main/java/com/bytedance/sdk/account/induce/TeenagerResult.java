package com.bytedance.sdk.account.induce;

import java.util.Set;

/**
 * Where FrequencyCounter keeps its counts between runs, one count per key.
 */
interface TeenagerResult {
    Set<String> getKeys();

    long getCount(String key);

    void saveCount(String key, long count);

    /** Drops every stored count. */
    void clear();
}
