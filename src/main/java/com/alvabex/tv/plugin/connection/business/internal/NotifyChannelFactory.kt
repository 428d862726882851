/*
 * Each call builds a new channel, so the caller has to cache it per type.
 */
package com.alvabex.tv.plugin.connection.business.internal

import com.alvabex.tv.plugin.connection.business.internal.channel.NotifyChannelProvider
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessage
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessageTypeKey

import kotlinx.coroutines.channels.Channel

/**
 * 通知消息类型与 Channel 的工厂，通知消息处理器选择对应 Channel 时使用
 */
class NotifyChannelFactory : NotifyChannelProvider {
    override fun getChannel(type: NotifyMessageTypeKey): Channel<NotifyMessage> = when (type) {
        // If two ad messages are sent before the receiver takes one, only the newest is kept.
        NotifyMessageTypeKey.AD -> Channel(Channel.CONFLATED)
        // Every common message is buffered, so send never suspends.
        NotifyMessageTypeKey.COMMON -> Channel(Channel.UNLIMITED)
    }
}
