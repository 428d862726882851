package com.ss.ugc.live.sdk.msg.config

import com.ss.ugc.live.sdk.message.api.DuplicateListener
import com.ss.ugc.live.sdk.message.api.MessageConsumer
import com.ss.ugc.live.sdk.message.api.MessageFilter
import com.ss.ugc.live.sdk.msg.dispatch.MessageBatchProcessor

/**
 * How received messages are dispatched: filters and consumers, batch processors, the methods
 * listened to and the dispatch interval.
 */
interface DispatchConfig {
    val filters: List<MessageFilter>?
    val consumers: List<MessageConsumer>?
    val duplicateListener: DuplicateListener?
    val batchProcessors: List<MessageBatchProcessor>?
    val isEnabled: Boolean
    val methodNames: Set<String>?
    val intervalMillis: Long
}
