/*
 * Sealed pair of notification payloads, common and ad, that share a type key; each also carries
 * the channel flag and raw data text.
 */
package com.alvabex.tv.plugin.connection.business.notify

sealed class NotifyMessage {
    abstract val type: NotifyMessageTypeKey

    data class CommonNotifyMessage(
        val isFromUserChannel: Boolean,
        override val type: NotifyMessageTypeKey,
        val data: String,
    ) : NotifyMessage()

    data class AdNotifyMessage(
        val isFromUserChannel: Boolean,
        override val type: NotifyMessageTypeKey,
        val data: String,
    ) : NotifyMessage()
}
