/*
 * Handles pushed messages: decodePayload returns a payload's body, decompressed with GzipUtils
 * when the SDK reports gzip compression, and the other two methods return fixed values.
 */
package com.bytedance.android.livesdk.utils

import com.ss.ugc.live.sdk.message.data.MessagePayload

object PushUtils {

    @JvmStatic
    fun decodePayload(payload: MessagePayload?): kotlin.ByteArray {
        // A null payload gives a one-byte array instead of null.
        if (payload == null) {
            return ByteArray(1)
        }
        var originPayload = payload.body
        if (com.ss.ugc.live.sdk.msg.utils.SdkMessageUtils.getCompressType(payload) == "gzip") {
            originPayload = GzipUtils.decompress(originPayload)
        }
        return originPayload
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return false
    }

    @JvmStatic
    fun getWebSocketUrl(): String {
        return "wss://im-push.example/webcast/im/push/"
    }
}
