/*
 * Registers adapters for the rank result and entry classes by putting them into a map the caller
 * passes in.
 */
package com.bytedance.android.live.base.model.adapter;

import com.bytedance.android.livesdk.rank.DailyRankResult;
import com.bytedance.android.livesdk.rank.DailyRankResultAdapter;
import com.bytedance.android.livesdk.rank.RankEntry;
import com.bytedance.android.livesdk.rank.RankEntryAdapter;
import com.bytedance.android.livesdk.rank.RankResult;
import com.bytedance.android.livesdk.rank.RankResultAdapter;
import com.bytedance.android.tools.adapter.base.Adapter;

import java.util.HashMap;
import java.util.Map;

public final class LiveSdkAdapters {

    private final static Map<Class, Adapter> adapters = new HashMap<>();

    /**
     * Each call creates new adapter instances and replaces any existing entry for these three
     * keys, because put overwrites the old value.
     */
    public final void registerAdapters(Map<Class, Adapter> adapters) {
        adapters.put(RankResult.class, new RankResultAdapter());
        adapters.put(RankEntry.class, new RankEntryAdapter());
        adapters.put(DailyRankResult.class, new DailyRankResultAdapter());
    }
}
