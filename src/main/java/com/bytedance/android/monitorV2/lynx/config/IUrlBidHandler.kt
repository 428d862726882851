package com.bytedance.android.monitorV2.lynx.config

/**
 * Keeps the bid (business id) that each monitored url belongs to.
 */
interface IUrlBidHandler {
    fun put(s: String?, bid: String)

    fun get(s: String?): String?
}
