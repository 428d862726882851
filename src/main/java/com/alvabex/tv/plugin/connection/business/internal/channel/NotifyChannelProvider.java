/*
 * Supplies a Kotlin coroutine Channel of NotifyMessage for a given NotifyMessageTypeKey, so
 * message streams can be kept apart by key.
 */
package com.alvabex.tv.plugin.connection.business.internal.channel;

import com.alvabex.tv.plugin.connection.business.notify.NotifyMessage;
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessageTypeKey;

import kotlinx.coroutines.channels.Channel;

public interface NotifyChannelProvider {
    Channel<NotifyMessage> getChannel(NotifyMessageTypeKey key);

}
