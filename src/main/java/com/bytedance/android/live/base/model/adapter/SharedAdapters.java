package com.bytedance.android.live.base.model.adapter;

import com.bytedance.android.livesdk.gift.data.model.GiftCountdownInfo;
import com.bytedance.android.livesdk.gift.data.model.GiftCountdownReader;
import com.bytedance.android.livesdk.gift.data.model.GiftRankInfo;
import com.bytedance.android.livesdk.gift.data.model.GiftRankReader;
import com.bytedance.android.livesdk.gift.data.model.RankRuleReader;
import com.bytedance.android.livesdk.gift.model.GiftDetailDecoder;
import com.bytedance.android.livesdk.gift.model.GiftIconItemDecoder;
import com.bytedance.android.livesdk.gift.model.GiftIconSetDecoder;
import com.bytedance.android.livesdk.gift.model.GiftListResponse;
import com.bytedance.android.livesdk.gift.model.GiftMessage;
import com.bytedance.android.livesdk.gift.model.GiftMessageAdapter;
import com.bytedance.android.livesdk.gift.model.GiftPriceDecoder;
import com.bytedance.android.livesdk.gift.model.GiftRankEntry;
import com.bytedance.android.livesdk.gift.model.GiftResponseDecoder;
import com.bytedance.android.livesdk.gift.model.LuckyRollResponse;
import com.bytedance.android.tools.adapter.base.Adapter;

import java.util.Map;

/**
 * Registers the adapters for the gift models that the other registrars leave out. Each entry maps
 * the class an adapter's decode returns to that adapter.
 */
public final class SharedAdapters {
    /**
     * Entries go into the caller's map, replacing any existing entry for the same class. A null
     * map throws NullPointerException. Each call creates new adapter instances.
     */
    public final void registerAdapters(Map<Class, Adapter> adapters) {
        adapters.put(GiftMessage.class, new GiftDetailDecoder());
        adapters.put(GiftListResponse.class, new GiftMessageAdapter());
        adapters.put(GiftRankEntry.class, new GiftPriceDecoder());
        // LuckyRollResponse and its two nested types are each registered under their own key.
        adapters.put(LuckyRollResponse.class, new GiftResponseDecoder());
        adapters.put(LuckyRollResponse.LuckyRollData.class, new GiftIconSetDecoder());
        adapters.put(LuckyRollResponse.RangeEntry.class, new GiftIconItemDecoder());
        adapters.put(GiftCountdownInfo.class, new GiftCountdownReader());
        adapters.put(GiftRankInfo.class, new GiftRankReader());
        adapters.put(GiftRankInfo.RankRule.class, new RankRuleReader());
    }
}
