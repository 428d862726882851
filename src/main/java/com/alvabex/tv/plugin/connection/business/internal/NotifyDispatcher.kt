/*
 * Keeps an insertion-ordered set of callbacks for each notification type and calls them in that
 * order on dispatch. The map and sets have no locking.
 */
package com.alvabex.tv.plugin.connection.business.internal

import com.alvabex.tv.plugin.connection.business.callback.NotifyMessageCallback
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessage
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessageTypeKey

import java.util.EnumMap
import java.util.LinkedHashSet

/**
 * 通知消息按类型分发给对应的回调
 */
object NotifyDispatcher {

    private val callbacks = EnumMap<NotifyMessageTypeKey, MutableSet<NotifyMessageCallback>>(NotifyMessageTypeKey::class.java)

    /**
     * 获取指定类型的回调集合，不存在时创建
     */
    private fun getCallbacks(key: NotifyMessageTypeKey): MutableSet<NotifyMessageCallback> {
        // Creates the set on first use, so dispatching a type with no callbacks leaves an empty
        // set in the map.
        return callbacks.getOrPut(key) { LinkedHashSet() }
    }

    /**
     * 注册指定类型的通知回调
     */
    fun register(key: NotifyMessageTypeKey, callback: NotifyMessageCallback) {
        // The set ignores duplicates: a callback registered twice is still called once per
        // dispatch.
        getCallbacks(key).add(callback)
    }

    /**
     * 注销指定类型的通知回调
     */
    fun unregister(key: NotifyMessageTypeKey, callback: NotifyMessageCallback) {
        // Creates no set, so an unknown type or callback does nothing.
        callbacks[key]?.remove(callback)
    }

    /**
     * 将通知消息分发给当前类型下所有已注册的回调
     */
    fun dispatch(notify: NotifyMessage) {
        getCallbacks(notify.type).forEach { callback ->
            callback.onNotifyMessage(notify)
        }
    }
}
