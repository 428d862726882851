package com.alvabex.tv.plugin.common.business.vip.event

/**
 * A layer event that says where a purchase request came from: the source page and the index of
 * the entry used there. T is the event's payload type.
 */
interface EventCallback<T> {
    val source: String
    val index: Int
}
