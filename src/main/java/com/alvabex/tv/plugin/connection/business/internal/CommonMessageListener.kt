/*
 * Receives common messages from the long connection and passes each raw byte array to
 * NotifyMessageHandler with isAd set to false.
 */
package com.alvabex.tv.plugin.connection.business.internal

import com.alvabex.android.tv.connection.listener.ILongConnectionCommonMessageListener

/**
 * TV 版长连接消息监听：通知消息转发到 [NotifyMessageHandler] 解析后分发
 */
class CommonMessageListener : ILongConnectionCommonMessageListener {

    override fun onReceiveMessage(data: ByteArray) {
        NotifyMessageHandler.onMessage(isAd = false, data = data)
    }

    override fun onConnected() {
    }

    override fun onDisconnect() {
    }

    /**
     * Returns false for every payload, so this listener intercepts nothing and only forwards it.
     */
    override fun onMessageIntercept(data: ByteArray): Boolean {
        return false
    }
}
