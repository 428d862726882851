/*
 * Forwards log text to a ConnectionCallback's onReport under one fixed tag. debug reports only
 * while isOpen() returns true, and the nullable wrappers do nothing for a null callback.
 */
package com.ss.ugc.live.sdk.msg.utils

import com.ss.ugc.live.sdk.message.api.ConnectionCallback

fun ConnectionCallback.trace(msg: String) {
    onReport("MessageManagerV2", msg)
}

fun ConnectionCallback.debug(msg: String) {
    if (isOpen()) {
        onReport("MessageManagerV2", msg)
    }
}

@JvmName("traceTo")
fun trace(callback: ConnectionCallback?, msg: String) { callback?.trace(msg) }

@JvmName("debugTo")
fun debug(callback: ConnectionCallback?, msg: String) { callback?.debug(msg) }
