/*
 * Parses raw long-connection bytes on the caller's thread and drops data that does not parse.
 * Sending and receiving run as coroutines on one dedicated thread. The first message of a type
 * creates that type's channel and starts its receive loop. The loop hands each message to
 * NotifyDispatcher on the main thread.
 */
package com.alvabex.tv.plugin.connection.business.internal

import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.connection.business.internal.channel.NotifyChannelProvider
import com.alvabex.tv.plugin.connection.business.internal.parser.parseToNotify
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessage
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessageTypeKey

import java.util.EnumMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * 通知消息处理器：接收长连接原始消息，解析为 [NotifyMessage] 后按类型放入对应 Channel 并触发分发
 */
object NotifyMessageHandler {

    /**
     * One thread means the channels map, used only in coroutines on this dispatcher, needs no
     * locking.
     */
    private val service = Executors.newFixedThreadPool(1, NotifyThreadFactory)
    private val dispatcher = service.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope or the other loops.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    private val channels = EnumMap<NotifyMessageTypeKey, Channel<NotifyMessage>>(NotifyMessageTypeKey::class.java)

    /**
     * 通知消息通道的创建源
     */
    private val channelFactory: NotifyChannelProvider = NotifyChannelFactory()

    private fun getOrCreateChannel(key: NotifyMessageTypeKey): Channel<NotifyMessage> {
        // Starting the loop and storing the channel happen on that single thread, so a key never
        // gets a second channel or loop.
        return channels[key] ?: channelFactory.getChannel(key).also { channel ->
            launchReceiveLoop(channel)
            channels[key] = channel
        }
    }

    /**
     * 接收长连接原始字节数组，解析为 NotifyMessage 后投递到对应 Channel
     */
    fun onMessage(isAd: Boolean, data: ByteArray) {
        data.parseToNotify(isAd)?.let { notify ->
            launchSend(notify)
        }
    }

    private fun launchSend(notify: NotifyMessage) {
        scope.launch {
            getOrCreateChannel(notify.type).send(notify)
        }
    }

    private fun launchReceiveLoop(channel: Channel<NotifyMessage>) {
        scope.launch {
            while (isActive) {
                try {
                    val notify = channel.receive()

                    // The loop waits for the dispatch to finish before receiving the next message.
                    withContext(Dispatchers.Main) {
                        NotifyDispatcher.dispatch(notify)
                    }
                } catch (e: Exception) {
                    // Any exception from receiving or from a callback is only logged, and the loop
                    // keeps running.
                    Logger.d("NotifyMessageHandler", "通知消息接收失败！")
                }
            }
        }
    }

    /**
     * 自定义线程工厂，用于创建统一的线程来接收 [NotifyMessage]
     */
    private object NotifyThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread =
            Thread(r, "NotifyMessageThread").apply {
                isDaemon = false
            }
    }
}
