/*
 * Maps a string key to a bid; put ignores null or empty keys, and get returns null for keys never
 * stored.
 */
package com.bytedance.android.monitorV2.lynx.config

import java.util.WeakHashMap

class UrlBidHandler : IUrlBidHandler {
    private val mapBid = WeakHashMap<String?, String>()
    override fun put(s: String?, bid: String) {
        s?.let {
            if (s.isNotEmpty()) {
                mapBid[s] = bid
            }
        }
    }

    override fun get(s: String?): String? {
        return mapBid[s]
    }
}
