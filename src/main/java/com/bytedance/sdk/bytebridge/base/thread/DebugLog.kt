/*
 * Builds a "className - message" line only when the environment config reports debug mode.
 */
package com.bytedance.sdk.bytebridge.base.thread

import com.bytedance.sdk.bytebridge.base.BridgeEnvironment

/**
 * 仅在 debug 模式下拼接日志文本，当前不做输出。
 */
object DebugLog {

    fun log(className: String, message: String) {
        if (BridgeEnvironment.getConfig().isDebug()) {
            val text = "$className - $message"
        }
    }
}
