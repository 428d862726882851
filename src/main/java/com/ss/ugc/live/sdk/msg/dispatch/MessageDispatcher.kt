/*
 * Receives batches of data messages from any thread, moves them onto the main looper through a
 * Handler, and paces their delivery to receivers registered per message type. Each arriving batch
 * is counted and may be filtered by interceptors; each message is then queued, held back for its
 * own delay, or delivered at once, and a dispatch pass is scheduled. A pass hands a slice of the
 * queue head to the batch strategy, removes what it consumed, tops up per-method minimums from the
 * queue, and schedules another pass while messages remain. The slice size is recomputed on each
 * arrival from the queue length, the time window and recent elapsed times.
 */
package com.ss.ugc.live.sdk.msg.dispatch

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.SparseArray
import com.ss.ugc.live.sdk.msg.MessageDelegate
import com.ss.ugc.live.sdk.msg.config.MessageConfig
import com.ss.ugc.live.sdk.msg.heartbeat.HeartbeatHandler
import com.ss.ugc.live.sdk.message.api.DuplicateListener
import com.ss.ugc.live.sdk.message.api.EventReporter
import com.ss.ugc.live.sdk.message.api.MessageBatchListener
import com.ss.ugc.live.sdk.message.api.MessageFilter
import com.ss.ugc.live.sdk.message.api.MessageReceiver
import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.message.dedup.MessageDeduplicator
import com.ss.ugc.live.sdk.msg.utils.debug
import com.ss.ugc.live.sdk.msg.utils.trace
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class MessageDispatcher(
    private val messageContext: MessageDelegate,
    config: MessageConfig,
    private val dispatcherInfo: TimeWindow,
    plugins: List<HeartbeatHandler>
) : DuplicateListener, TimeWindow by dispatcherInfo,
        MessageListListener, MessageConsumer {

    /**
     * Pending messages in arrival order; a plain ArrayList that the handler cases read and change
     * on the main looper, and that release clears.
     */
    private val messageQueue = ArrayList<DataMessage>()
    /**
     * Checked in order for each message; the first one that reports a duplicate ends the check.
     */
    private val interceptors: MutableList<MessageFilter> = CopyOnWriteArrayList()
    private val observers: MutableList<MessageBatchListener> = CopyOnWriteArrayList()
    private val consumeListeners = CopyOnWriteArrayList<com.ss.ugc.live.sdk.message.api.MessageConsumer>()

    // Map<MessageType, Set<MessageReceiver>>, 用于处理消息类型分发
    private val listenersByType: SparseArray<MutableSet<MessageReceiver>> = SparseArray()
    private val deduplicator = MessageDeduplicator(this)
    /**
     * Ring of the last five positive elapsed times since the window start, written at each batch
     * arrival and read by estimateDispatchTime.
     */
    private val dispatchTimes = LongArray(5)
    /**
     * Slice size used by a dispatch pass scheduled without an explicit count; recomputed on each
     * arrival.
     */
    private var nextDispatchCount: Int = 1
    private var timeIndex = 0

    private val dispatchEnsures: List<DispatchEnsure>
    private val listenedMethods: Set<String>
    private val dispatchIntervalMs: Long
    private val maxDispatchTimeMs: Long

    private val customStrategy: MessageBatchProcessor?
    private val strategy: MessageBatchProcessor
    private val statistics: DispatchStatistics
    private val pluginsByMethod = HashMap<String?, HeartbeatHandler>()

    private val duplicateCallback: DuplicateListener?

    init {
        // Config values are mapped onto dispatcher settings exactly as written here; missing lists
        // and sets become empty, so later checks need no null handling.
        dispatchEnsures = config.interceptors ?: emptyList()
        listenedMethods = config.tags ?: emptySet()
        dispatchIntervalMs = config.timeoutMillis
        maxDispatchTimeMs = config.retryIntervalMillis
        customStrategy = config.channelProvider
        // Without a custom processor, DefaultStrategy delivers every message it is given;
        // statistics records which of the two is in use.
        strategy = customStrategy ?: DefaultStrategy()
        statistics = DispatchStatistics(customStrategy != null)

        // The deduplicator is added before the configured filters, so it is consulted first; it
        // reports duplicates back through onDuplicate on this object.
        if (config.isRetryEnabled) interceptors += deduplicator
        config.filters?.let { interceptors.addAll(it) }

        config.consumers?.let {
            consumeListeners.addAll(it)
        }

        duplicateCallback = config.duplicateListener

        for (plugin in plugins) {
            // Each plugin is registered as a receiver with its priority value used as the type
            // key; a later plugin with the same key replaces the earlier one in pluginsByMethod.
            subscribe(plugin.priority, plugin as MessageReceiver)
            pluginsByMethod[plugin.key] = plugin
        }
    }

    /**
     * Checked by each handler case and by scheduleDispatch; while false, arriving batches are
     * dropped uncounted and no pass is scheduled.
     */
    private fun isEnabled() = messageContext.isEnabled

    /**
     * Initialized after the init block, so code in init must not use it; all arrival, dispatch and
     * delayed work runs on the main looper through this handler.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            handleDispatchMessage(msg)
        }
    }

    fun stop(clearDeduplication: Boolean) {
        // Drops every pending arrival, dispatch pass and delayed message, so those messages never
        // reach the queue; messages already queued stay there.
        handler.removeCallbacksAndMessages(null)
        if (clearDeduplication) deduplicator.clear()
    }

    fun subscribe(type: Int, listener: MessageReceiver) {
        // Creates the receiver set for a type on first use; a CopyOnWriteArraySet ignores adding
        // the same receiver twice.
        val consumers = listenersByType.get(type) ?: CopyOnWriteArraySet<MessageReceiver>()
            .also {
                listenersByType.put(type, it)
            }

        consumers.add(listener)
    }

    fun unsubscribe(listener: MessageReceiver) {
        // Removes the receiver from every type; emptied sets stay in the map and notifyListeners
        // skips them.
        for (i in 0 until listenersByType.size()) {
            val consumers = listenersByType.valueAt(i)
            consumers?.remove(listener)
        }
    }

    private fun postMessageList(messages: List<DataMessage>?) {
        if (messages.isNullOrEmpty()) return
        // Hands the list to the main looper, where counting, filtering and queueing happen in
        // handleDispatchMessage.
        handler.obtainMessage(MSG_ADD_RECEIVED_MESSAGE, messages).sendToTarget()
    }

    override fun onMessages(messages: List<DataMessage>?) {
        if (messages.isNullOrEmpty()) return
        postMessageList(messages)
    }

    override fun onDuplicate(msgId: Long, firstFrom: Int, thisFrom: Int, firstTime: Long) {
        // Called by the deduplicator; traces only while the context reports closing, then forwards
        // to the configured duplicate listener if there is one.
        if (messageContext.isClosing) trace(
            messageContext, "onMessageDuplicated, id: $msgId," +
            " first from $firstFrom, this from $thisFrom, delay: $firstTime"
        )
        duplicateCallback?.onDuplicate(msgId, firstFrom, thisFrom, firstTime)
    }

    override fun getStartTime(): Long =
        dispatcherInfo.startTime

    override fun getEndTime(): Long =
        dispatcherInfo.endTime

    private fun handleDispatchMessage(msg: Message) {
        when (msg.what) {
            // add to queue for dispatch later
            MSG_ADD_RECEIVED_MESSAGE -> {
                if (!isEnabled()) return
                val messages = msg.obj as List<DataMessage>
                // Counted before filtering, so intercepted messages still count as received.
                statistics.receiveCount += messages.size

                val firstMessage = messages.firstOrNull()
                // The whole batch is treated as a first-request result when its first message is;
                // such batches are filtered here, and accept later skips interceptors for them.
                val needDispatchMessages: List<DataMessage> = if (firstMessage != null && firstMessage.isFromFirstRequest) {
                    // 拉取结果，需要先做拦截，再进行后续的处理
                    val invalidInterceptedMsgs = messages
                        .filterNot { applyInterceptors(it) }
                    // Observers get the filtered list while dispatch iterates its own copy.
                    val messagesToDispatch = ArrayList(invalidInterceptedMsgs)
                    observers.forEach { it.onBatch(invalidInterceptedMsgs, messageContext.running) }
                    messagesToDispatch
                } else {
                    messages
                }

                if (messageContext.isOpen) {
                    debug(messageContext, "main thread receive message list, size is " + messages.size)
                    debug(messageContext, "add message list to message queue, size is " + messages.size)
                }
                for (message in needDispatchMessages) {
                    // A positive delay posts the message on its own; it joins the queue tail only
                    // after that delay and then follows the normal paced passes.
                    val delayMs = message.delayDispatchMs
                    if (delayMs > 0) {
                        sendDelayedMessage(message, delayMs)
                        continue
                    }
                    val heartbeatHandler = pluginsByMethod.get(message.messageMethod)
                    // True when no plugin exists for the method or the plugin is enabled; only a
                    // present, disabled plugin sends the message straight to accept.
                    if (heartbeatHandler?.isEnabled != false) {
                        enqueueMessage(message)
                    } else {
                        // dispatch immediately, bypassing the queue
                        accept(message)
                    }
                }
                // Only positive elapsed times are recorded; the index wraps after slot 4, so the
                // ring keeps the last five.
                val estimateTime = System.currentTimeMillis() - startTime
                if (estimateTime > 0) {
                    dispatchTimes[timeIndex++] = estimateTime
                    if (timeIndex > 4) timeIndex = 0
                }
                updateNextDispatchCount()
                scheduleDispatch(false)
            }
            // dispatch message
            MSG_DISPATCH_MESSAGE -> {
                if (!isEnabled()) return
                var size = messageQueue.size
                if (messageContext.isOpen)
                    debug(messageContext, "before dispatch, message queue size is " + messageQueue.size)

                // The count comes from scheduleDispatch, whose default 0 means use
                // nextDispatchCount; e.g. a queue of 10 with nextDispatchCount 4 takes the first
                // 4.
                var expectConsumeCount = msg.obj as Int
                if (expectConsumeCount <= 0) expectConsumeCount = nextDispatchCount

                size = if (size > expectConsumeCount) expectConsumeCount else size
                // 从队列中取出min(expectConsumeCount, size) 个message分发出去
                val messages = ArrayList(messageQueue.subList(0, size))

                // The strategy reports how many it consumed from the front of the slice; only that
                // many are removed from the queue head, and the rest stay for the next pass.
                val actualCount = strategy.processBatch(messages, this).coerceAtMost(messages.size)
                if (actualCount in 0..messageQueue.size) {
                    messageQueue.subList(0, actualCount).clear()
                }

                if (messageContext.isOpen) {
                    debug(
                            messageContext,
                            "expect dispatch size: ${messages.size}, actual dispatch size: $actualCount"
                    )
                }

                // If the strategy took 2 of 5, remainCount is 3 and an immediate pass is requested
                // with count 3; ensures are skipped on this path.
                val remainCount = messages.size - actualCount
                // remainCount > 0 时立即调度下一次分发
                if (remainCount > 0) {
                    if (messageContext.isOpen) {
                        debug(messageContext, "schedule next dispatch immediately due to dispatch not enough")
                    }
                    scheduleDispatch(false, remainCount)
                    return
                }

                // 处理 dispatch ensure 的情况
                if (dispatchEnsures.isNotEmpty()) {
                    // Per-method counts for this slice; messages with no method are grouped under
                    // "unknow".
                    val dispatchCounts = messages.groupBy { it.messageMethod ?: "unknow" }
                            .mapValues { it.value.size }
                    dispatchEnsures
                            .forEach { ensure ->
                                val dispatchCount = dispatchCounts[ensure.method] ?: 0
                                // Example: an ensure expecting 3 for a method that had 1 in this
                                // slice pulls up to 2 more of that method from anywhere in the
                                // queue and accepts them directly, outside the strategy.
                                if (dispatchCount < ensure.expectCountPerDispatch) {
                                    val diffCount = ensure.expectCountPerDispatch - dispatchCount
                                    val extraMessages = ArrayList<DataMessage>()
                                    // Removing through the iterator keeps the scan valid while it
                                    // shrinks the queue; the scan stops as soon as the shortfall
                                    // is covered.
                                    messageQueue.iterator().run {
                                        while (hasNext()) {
                                            val message = next()
                                            if (TextUtils.equals(ensure.method, message.messageMethod)) {
                                                extraMessages.add(message)
                                                remove()
                                                if (extraMessages.size >= diffCount) {
                                                    return@run
                                                }
                                            }
                                        }
                                    }

                                    if (messageContext.isOpen) {
                                        debug(
                                                messageContext,
                                                "trigger dispatch ensure, method: ${ensure.method}, " +
                                                        "expect count per dispatch: ${ensure.expectCountPerDispatch}, " +
                                                        "find in queue: ${extraMessages.size}"
                                        )
                                    }

                                    if (extraMessages.isNotEmpty()) {
                                        extraMessages.forEach {
                                            accept(it)
                                        }
                                    }
                                } else {
                                    if (messageContext.isOpen) {
                                        debug(
                                                messageContext,
                                                "no need to dispatch ensure, method: ${ensure.method}, " +
                                                        "expect count per dispatch: ${ensure.expectCountPerDispatch}, " +
                                                        "current dispatch count: $dispatchCount"
                                        )
                                    }
                                }
                            }
                }

                if (messageContext.isOpen)
                    debug(messageContext, "after dispatch, message queue size is " + messageQueue.size)
                // Leftover messages get the next pass after dispatchIntervalMs, not immediately.
                if (messageQueue.size > 0) {
                    scheduleDispatch(true)
                }
            }
            MSG_DISPATCH_DELAYED_MESSAGE -> {
                if (!isEnabled()) return
                val message = msg.obj as DataMessage
                enqueueMessage(message)
                if (messageQueue.size > 0) {
                    scheduleDispatch(true)
                }
            }
        }
    }

    private fun sendDelayedMessage(message: DataMessage, delayMs: Long) {
        if (messageContext.isOpen) {
            debug(messageContext, "delay dispatch message: ${message.messageMethod}, delay time: $delayMs")
        }
        handler.sendMessageDelayed(handler.obtainMessage(MSG_DISPATCH_DELAYED_MESSAGE, message), delayMs)
    }

    private fun enqueueMessage(message: DataMessage) {
        message.setEnqueueDispatchTime(System.currentTimeMillis())
        messageQueue.add(message)
    }

    override fun accept(message: DataMessage) {
        // Counted before interception, so duplicates dropped here still count as dispatched in the
        // report.
        statistics.dispatchCount += 1
        message.setConsumeTime(System.currentTimeMillis())
        if (shouldIntercept(message)) return
        notifyListeners(message)
    }

    private fun shouldIntercept(message: DataMessage): Boolean {
        // First-request messages were already run through applyInterceptors on arrival, so they
        // are not checked twice.
        if (message.isFromFirstRequest) return false
        interceptors.forEach {
            if (it.isDuplicate(message)) {
                consumeListeners.forEach {
                    it.consume(message)
                }
                return true
            }
        }
        return false
    }

    /**
     * Same check as shouldIntercept without the first-request exemption, including handing the
     * message to every consume listener; true means it is dropped from the arriving batch.
     */
    private fun applyInterceptors(message: DataMessage): Boolean {
        interceptors.forEach {
            if (it.isDuplicate(message)) {
                consumeListeners.forEach {
                    it.consume(message)
                }
                return true
            }
        }
        return false
    }

    private fun notifyListeners(message: DataMessage) {
        // 根据消息类型分发
        listenersByType[message.intType]?.let {
            if (it.isNotEmpty()) {
                it.forEach { receiver ->
                    if (listenedMethods.isNotEmpty() && listenedMethods.contains(message.messageMethod)) {
                        try {
                            receiver.onMessage(message)
                        } catch (throwable: Throwable) {
                            messageContext.reportError(
                                    "onMessage crash: ${message.messageMethod}_${message.messageId}",
                                    throwable
                            )
                            if (messageContext.isClosing) trace(
                                    messageContext, "onMessage crash: ${message.messageMethod}" +
                                    "_${message.messageId}, cause: ${throwable.message}"
                            )
                        }
                    } else {
                        receiver.onMessage(message)
                    }
                }
            }
        }
    }

    private fun scheduleDispatch(delay: Boolean, expectConsumeCount: Int = 0) {
        if (!isEnabled()) return
        // At most one dispatch message is pending; while one is queued, a new request and its
        // count are dropped, and an immediate request does not advance a delayed one.
        if (!handler.hasMessages(MSG_DISPATCH_MESSAGE)) {
            val msg = handler.obtainMessage(MSG_DISPATCH_MESSAGE, expectConsumeCount)
            if (!delay) {
                handler.sendMessage(msg)
            } else {
                handler.sendMessageDelayed(msg, dispatchIntervalMs)
            }
        }
    }

    /**
     * 最近五次分发消息的最大耗时
     */
    private fun estimateDispatchTime(): Long {
        // Example: recorded times 120 and 800 give min(500, 800) = 500; 120 and 300 give 300; no
        // positive time gives 200.
        var maxTime: Long = 0
        dispatchTimes.forEach {
            if (it > maxTime) {
                maxTime = it
            }
        }
        if (messageContext.isOpen) debug(messageContext, "maxTime: $maxTime")
        return if (maxTime <= 0) 200L.coerceAtMost(500) else 500L.coerceAtMost(maxTime)
    }

    /**
     * 更新下次分发的消息的数量
     */
    private fun updateNextDispatchCount() {
        val queueSize = messageQueue.size
        // Window end plus the estimate, capped at maxDispatchTimeMs and then raised to at least
        // dispatchIntervalMs.
        var totalDispatchTime: Long = (endTime + estimateDispatchTime())
            .coerceAtMost(maxDispatchTimeMs)
        totalDispatchTime = if (totalDispatchTime < dispatchIntervalMs) dispatchIntervalMs
        else totalDispatchTime
        if (messageContext.isOpen) debug(
                messageContext, "message queue size: " + messageQueue.size +
                ", total dispatch time: " + totalDispatchTime
        )
        // 3000/500=6
        // 1500/500=3
        // 1000/500=2
        var expectConsumeCount = ((totalDispatchTime + 100) / dispatchIntervalMs).toInt()

        if (messageContext.isOpen) debug(messageContext, "expect dispatch count: $expectConsumeCount")

        // The queue is spread evenly over those passes, rounded to nearest: a queue of 7 over 2
        // passes gives (7 + 1) / 2 = 4; a queue smaller than the pass count gives 1.
        nextDispatchCount = if (queueSize / expectConsumeCount >= 1) {
            (queueSize + expectConsumeCount / 2) / expectConsumeCount
        } else {
            1
        }
        if (messageContext.isOpen) debug(messageContext, "next time dispatch size: $nextDispatchCount")
    }

    fun release() {
        // The context is cast to EventReporter; statistics are reported before the collections are
        // cleared.
        statistics.report(messageContext as EventReporter)

        listenersByType.clear()
        consumeListeners.clear()
        interceptors.clear()
        messageQueue.clear()
    }

    private class DefaultStrategy : MessageBatchProcessor {
        /**
         * Accepts every message in order and reports the whole slice as consumed, so the slice is
         * fully removed from the queue head.
         */
        override fun processBatch(messages: List<DataMessage>, dispatcher: MessageConsumer): Int {
            for (message in messages) {
                dispatcher.accept(message)
            }
            return messages.size
        }
    }

    companion object {

        /**
         * What codes for the handler: a batch arrival, a dispatch pass, and one delayed message
         * becoming due.
         */
        private const val MSG_ADD_RECEIVED_MESSAGE = 201
        private const val MSG_DISPATCH_MESSAGE = 202
        private const val MSG_DISPATCH_DELAYED_MESSAGE = 203
    }
}
